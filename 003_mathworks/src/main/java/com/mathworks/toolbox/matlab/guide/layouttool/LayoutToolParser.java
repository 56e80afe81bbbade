/*
 * Reads a GUIDE tool description XML file and adds a LayoutTool to LayoutToolRegistry for each
 * Tool element. parseToolInfo parses the file into fToolDoc with a shared DocumentBuilder. It then
 * reads each Tool element's attributes and looks the display name up in the MATLAB:guide:toolinfo
 * message bundle. Errors in either step are printed and not rethrown, so callers only see fewer
 * registered tools. LayoutTool stores the settings, resolves its folder and icon under the MATLAB
 * root, and keeps a running flag that can change later.
 */
package com.mathworks.toolbox.matlab.guide.layouttool;

import com.mathworks.fl.i18n.XMLMessageSystem;
import com.mathworks.jmi.Matlab;
import com.mathworks.util.FileUtils;

import java.io.FileNotFoundException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

class LayoutToolParser
{
    // Tag names defined in the xml file
    public static final String TOOL_TAG           = "Tool";
    public static final String NAME_TAG           = "Name";
    public static final String PATH_TAG           = "Path";
    public static final String ICON_TAG           = "Icon";
    public static final String COMMAND_TAG        = "Command";
    public static final String TOOLBARENTRY_TAG   = "ToolbarEntry";
    public static final String SINGLETON_TAG      = "Singleton";

    /**
     * Created on the first parseToolInfo call and reused by later calls on any instance.
     */
    private static DocumentBuilder sDocBuilder;
    private Document fToolDoc;

    public void parseToolInfo( String filename )
    {
        try
        {
            if (sDocBuilder == null)
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // do not resolve external entities or DTDs
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                sDocBuilder = factory.newDocumentBuilder();
            }
            fToolDoc = sDocBuilder.parse( filename );
        }
        catch (SAXParseException err)
        {
            System.err.println ("Parsing failed. \n" + err.getMessage() );
        }
        catch (FileNotFoundException fnfErr)
        {
            System.err.println ("Parsing Failed. \n" + fnfErr.getMessage());
        }
        catch (Exception t)
        {
            System.err.println("File "+ filename + " could not be parsed successfully.");
            t.printStackTrace();
        }

        // fToolDoc stays null after a failed parse on a new instance, so the tool-building step is
        // skipped.
        if(null != fToolDoc)
        {
           try
           {
               ResourceBundle msgBundle = XMLMessageSystem.getBundle("MATLAB:guide:toolinfo");
               // getElementsByTagName finds Tool elements at any depth below the root, in document
               // order, and tools are registered in that order.
               NodeList list = fToolDoc.getDocumentElement().getElementsByTagName( TOOL_TAG );

               for (int i = 0; i < list.getLength() ; i++ )
               {
                  Element toolBox = (Element)list.item( i );
                  // create ToolInfo object to be added to the ToolRegistry
                  String nameWithKey = toolBox.getAttribute( NAME_TAG );
                  // Name holds a message key, not display text. A key missing from the bundle
                  // makes getString throw, which ends the loop in the catch below, while tools
                  // already added stay registered.
                  String name = msgBundle.getString(nameWithKey);
                  String path = toolBox.getAttribute( PATH_TAG );
                  String command = toolBox.getAttribute( COMMAND_TAG );
                  String iconName = toolBox.getAttribute( ICON_TAG );

                  // An absent attribute gives an empty string, and parseBoolean returns true only
                  // for "true" in any letter case, so a missing ToolbarEntry or Singleton reads as
                  // false.
                  boolean entry =
                     Boolean.parseBoolean( toolBox.getAttribute( TOOLBARENTRY_TAG ));
                  boolean singleton =
                     Boolean.parseBoolean( toolBox.getAttribute( SINGLETON_TAG ));

                  LayoutToolInfo tool = new LayoutTool(name, path, iconName, command, entry, singleton);
                  LayoutToolRegistry.addTool(tool);
               }
           }
           catch (Exception t)
           {
               t.printStackTrace();
               System.err.println("File "+ filename + " could not be parsed successfully.");
           }
        }
    }

    /**
     * Each instance belongs to the parser that created it, and only the running flag changes after
     * construction.
     */
    class LayoutTool implements LayoutToolInfo
    {
        private String   fName = null;
        private String   fLocation = null;
        private Icon     fIcon = null;
        private String   fCommand = null;
        private boolean  fToolbarEntry = true;
        private boolean  fSingleton = false;
        private boolean  fIsRunning = false;

        public LayoutTool(String theName, String thePath, String iconName, String theCommand, boolean aToolbarEntry, boolean anItIsSingleton)
        {
            fName = theName;
            // thePath is joined to the MATLAB root by plain concatenation, so it must begin with a
            // separator: root /opt/m and path /toolbox/t/ give /opt/m/toolbox/t/ before
            // FileUtils.fromJavaPath is applied.
            fLocation = FileUtils.fromJavaPath(Matlab.matlabRoot() + thePath);
            fCommand = theCommand;
            fToolbarEntry = aToolbarEntry;
            fSingleton = anItIsSingleton;

            // The icon name is appended straight to the location, so Path needs a trailing
            // separator. If no file exists there, fIcon stays null and getIcon returns null.
            if( FileUtils.fileExists(fLocation + iconName) )
            {
                fIcon = new ImageIcon(fLocation + iconName);
            }
        }

        /**
         * @return the name of the tool, displayed in a menu or button
         */
        public String getName()
        {
            return fName;
        }

        /**
         * @return Full command used to run the tool
         */
        public String getCommand()
        {
            return fCommand;
        }

        /**
         * @return an Icon displayed on a button
         */
        public Icon getIcon()
        {
            return fIcon;
        }

        /**
         * @return true if the tool should have a button on the toolbar
         */
        public boolean isToolbarEntry()
        {
            return fToolbarEntry;
        }

        /**
         * @return true if the tool should have its own window
         */
        public boolean isSingleton()
        {
            return fSingleton;
        }

        public String getPath()
        {
            return fLocation;
        }

        /**
         * Starts false. LayoutToolHandler skips every action except start for a tool whose flag is
         * false.
         */
        public boolean isRunning()
        {
            return fIsRunning;
        }

        public void setRunning(boolean isRunning)
        {
            fIsRunning = isRunning;
        }
    }
}
