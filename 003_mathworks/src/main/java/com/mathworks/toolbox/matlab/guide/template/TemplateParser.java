/*
 * Reads an XML file of template groups into an array of groups, each holding a name, a path and
 * its templates, and records which group is marked as default. xmlParse (parseTemplateInfo simply
 * forwards to it) must run before the getters; before any parse, getTemplateGroupNames and
 * getTemplates return null and getDefaultGroupIndex returns 0. Each template's file path is the
 * MATLAB root, then the group's Path attribute, then the template's File attribute. Its preview
 * image is loaded once, when the template is built, from that path with ".gif" appended. The
 * document builder is static and built on the first parse, so all instances share it.
 */
package com.mathworks.toolbox.matlab.guide.template;

import com.mathworks.jmi.Matlab;
import com.mathworks.util.FileUtils;
import com.mathworks.util.ResLoader;

import java.awt.Image;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class TemplateParser implements ErrorHandler {

    public static final String TEMPLATES_TAG = "Templates";
    public static final String GROUP_TAG = "Group";
    public static final String DEFAULT_TAG = "Default";
    public static final String PATH_TAG = "Path";
    public static final String TEMPLATE_TAG = "Template";
    public static final String CLASS_TAG = "Class";
    public static final String NAME_TAG = "Name";
    public static final String FILE_TAG = "File";

    /**
     * Computed once at class load; every Template constructor puts it in front of the group path
     * and file name.
     */
    private static final String sMatlabRoot = FileUtils.fromJavaPath(Matlab.matlabRoot());

    private Document fTemplateDoc;   ///< The DOMTree containing the info
    private static DocumentBuilder sDocBuilder;

    /**
     * Index into fTemplateGroups of the group whose Default attribute is 1, or 0 when no group has
     * that value.
     */
    private int fDefaultGroupIndex;

    private TemplateGroup[] fTemplateGroups = null;

    public void parseTemplateInfo(String args) {
        xmlParse(args);
    }

    public void xmlParse(String filePath) {
        //Set up dombuilder...
        try {
            // The builder is created only on the first call and reused for every later parse.
            // External entities and external DTDs are switched off before it is built.
            if (sDocBuilder == null) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities or DTDs
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                sDocBuilder = factory.newDocumentBuilder();
            }

            // When parsing throws, the handlers below only print, so fTemplateDoc keeps the value
            // it had before this call.
            fTemplateDoc = sDocBuilder.parse(filePath);

        } catch (SAXParseException err) {
            System.err.println("Parsing failed. \n" + err.getMessage());
        }
        catch (FileNotFoundException err) {
            System.err.println("Parsing Failed. \n" + err.getMessage());
        }
        catch (Exception e) {
            System.err.println("File " + filePath + " could not be parsed successfully.");
            e.printStackTrace();
        }

        //Parse document if valid.
        if (null != fTemplateDoc) {
            try {
                Element documentElement = fTemplateDoc.getDocumentElement();

                // get the groups
                NodeList groups = documentElement.getElementsByTagName(GROUP_TAG);
                // Returning here leaves fTemplateGroups exactly as it was before this call.
                if (groups.getLength() <= 0) {
                    return;    // no groups found
                }

                // iterate through and extract tags
                fTemplateGroups = new TemplateGroup[groups.getLength()];
                this.fDefaultGroupIndex = 0;
                for (int i = 0; i < groups.getLength(); i++) {

                    Element groupElem = (Element) groups.item(i);

                    // group name
                    String groupName = groupElem.getAttribute(CLASS_TAG);

                    // group default
                    String groupDefaultStr = groupElem.getAttribute(DEFAULT_TAG);
                    // A missing Default attribute gives an empty string, so parseInt throws
                    // NumberFormatException. The outer catch then discards every group.
                    int groupDefault = Integer.parseInt(groupDefaultStr);

                    // group path
                    String groupPath = groupElem.getAttribute(PATH_TAG);

                    // get the templates
                    NodeList templateList = groupElem.getElementsByTagName(TEMPLATE_TAG);
                    Template[] templates = null;
                    // A group with no Template elements stores a null array, so getTemplates
                    // returns null for that group's index.
                    if (templateList.getLength() > 0) {

                        templates = new Template[templateList.getLength()];

                        for (int j = 0; j < templateList.getLength(); j++) {

                            // The path is the Path and File attributes joined with no separator,
                            // e.g. Path "a/" and File "b" give "a/b". The Path attribute must
                            // therefore end with a separator.
                            Element templateElem = (Element) templateList.item(j);

                            // name
                            String templateName = templateElem.getAttribute(NAME_TAG);

                            // filename
                            String filename = templateElem.getAttribute(FILE_TAG);

                            // template file path
                            String imagePath = groupPath + filename;

                            // add to the list
                            templates[j] = new Template(templateName, imagePath);
                        }
                    }

                    // set the default group index
                    if (1 == groupDefault) {
                        // A later default group overrides an earlier one, e.g. if groups 0 and 2
                        // both have Default 1, the index is 2.
                        this.fDefaultGroupIndex = i;
                    }

                    // add the group
                    fTemplateGroups[i] = new TemplateGroup(groupName, groupPath, templates);
                }
            }
            catch (Exception e) {
                // A group array filled only up to the failing group is discarded.
                fTemplateGroups = null;
                e.printStackTrace();
                System.err.println("File " + filePath + " could not be parsed successfully.");
            }
        }
    }

    public String[] getTemplateGroupNames() {
        String[] names = null;
        if (null != fTemplateGroups) {
            // Names come back in document order, so index i here matches index i passed to
            // getTemplates.
            names = new String[fTemplateGroups.length];
            for (int i = 0; i < fTemplateGroups.length; i++) {
                names[i] = fTemplateGroups[i].getName();
            }
        }
        return names;
    }

    public TemplateInfo[] getTemplates(int index) {
        if (null != fTemplateGroups) {
            // The index is not range-checked; a value outside 0 to length-1 throws
            // ArrayIndexOutOfBoundsException.
            return fTemplateGroups[index].getTemplates();
        }
        return null;
    }

    public int getDefaultGroupIndex() {
        return this.fDefaultGroupIndex;
    }

    /**
     * Prints the parse error message to standard output.
     *
     * @param exception The SAXParseException that was thrown.
     */
    public void error(SAXParseException exception) {
        System.out.println(exception.getLocalizedMessage());
    }

    /**
     * Prints the fatal parse error message to standard output.
     *
     * @param exception The SAXParseException that was thrown.
     */
    public void fatalError(SAXParseException exception)  {
        System.out.println(exception.getLocalizedMessage());
    }

    /**
     * Prints the parse warning message to standard output.
     *
     * @param exception The SAXParseException that was thrown.
     */
    public void warning(SAXParseException exception) {
        System.out.println(exception.getLocalizedMessage());
    }

    /**
     * Holds what was read from one Group element. The templates array may be null.
     */
    private class TemplateGroup {

        private String fGroupName;
        private String fGroupPath;
        private TemplateInfo[] fTemplates = null;

        public TemplateGroup(String groupName, String groupPath, TemplateInfo[] templates) {
            fGroupName = groupName;
            fGroupPath = groupPath;
            fTemplates = templates;
        }

        public String getName() {
            return fGroupName;
        }

        public String getPath() {
            return fGroupPath;
        }

        public TemplateInfo[] getTemplates() {
            return fTemplates;
        }
    }

    private static class Template implements TemplateInfo {

        private String fTemplateName;
        private String fFileName;
        private Image fTemplatePreview;

        private Template(String templateName, String path) {
            fTemplateName = templateName;
            // The stored file name includes the MATLAB root, e.g. root "R/" with path "a/b" gives
            // "R/a/b".
            fFileName = sMatlabRoot + path;

            ResLoader resLoader = new ResLoader(Object.class);
            try {
                // The preview comes from a file URL at the full path plus ".gif", e.g.
                // "R/a/b.gif". If building the URL fails, the preview is null.
                fTemplatePreview = resLoader.loadImage(new URL("file", "", fFileName + ".gif"));
            }
            catch (MalformedURLException e) {
                fTemplatePreview = null;
            }
        }

        /**
         * This method will retrieve the name of the template.
         *
         * @return
         */
        public String getName() {
            return fTemplateName;
        }

        /**
         * This method will retrieve the filename of the template.
         *
         * @return
         */
        public String getFilename() {
            return fFileName;
        }

        /**
         * This method will retrieve the preview image of a template.
         *
         * @return
         */
        public Image getPreview() {
            return fTemplatePreview;
        }


        /**
         * Returns the display name instead of the default object description, so converting a
         * template to a string shows its name.
         */
        public String toString() {
            return fTemplateName;
        }
    }
}
