package com.mathworks.appmanagement.desktop;

import com.mathworks.mwswing.SimpleElement;
import com.mathworks.toolstrip.factory.TSToolSetContents;
import com.mathworks.toolstrip.factory.TSToolSetExtensionHandler;
import com.mathworks.util.StringUtils;

import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the toolset extension handler class which handles reading and writing the
 * extension tags which are used for user-generated apps.  These tags are necessary
 * for logging the relative application path used to associate an "app.m" file with its
 * application, and obtaining the summary description associated with the application.
 */
public class ToolboxToolSetExtensionHandler implements TSToolSetExtensionHandler {

    private static String ELEMENT_SUMMARY = "summary"; //$NON-NLS-1$
    private static String ELEMENT_DESCRIPTION = "description"; //$NON-NLS-1$
    private static String ATTR_APP_FILE_PATH = "app_file_path"; //$NON-NLS-1$
    /**
     * Written in this order as icon elements for any tool saved without an icon.
     */
    private static String[] DEFAULT_ICON_SET = {"matlab_app_generic_icon_24", //$NON-NLS-1$
        "matlab_app_generic_icon_16"}; //$NON-NLS-1$
    
    /**
     * Parses relative file path, summary, and description information from the extension
     * section of the toolset file.
     * @param elem the XML node to read application-specific app data from
     * @param bundle the resource bundle being used to read strings from
     * @param params the parameter object used in the toolset reading process
     * @return an object containing relevant parsed data from the loaded app tool
     */
    public Object readExtension(SimpleElement elem,
        ResourceBundle bundle, TSToolSetContents.ToolParameters params) {    

        // Stays null when the element has no path attribute, summary or description, so callers
        // must accept a null result.
        ToolboxToolSetExtension value = null;
        
        //Parse the relative app file path
        if (elem.hasAttribute(ATTR_APP_FILE_PATH)) {
            value = new ToolboxToolSetExtension();
            value.setAppRelativePath(elem.getAttribute(ATTR_APP_FILE_PATH));         
        }
        
        //Parse the summary description, if it exists.
        if (!elem.getChildrenByTagName(ELEMENT_SUMMARY).isEmpty()) {
            if (null == value) {value = new ToolboxToolSetExtension();}
            // Only the first summary child is read; any further ones are ignored.
            value.setSummary(
                ((SimpleElement)elem.getChildrenByTagName(ELEMENT_SUMMARY).item(0)).getNodeValue() );
        }

        //The description is not kept in the extension, it is copied to the parameter object.
        if (!elem.getChildrenByTagName(ELEMENT_DESCRIPTION).isEmpty()) {
            // If only a description is present, an extension with both fields null is returned.
            if (null == value) {value = new ToolboxToolSetExtension();}     
            // The description is stored on the tool parameters rather than the extension. On save
            // it is written from tool.getDescription().
            params.setDescription(
                 ((SimpleElement)elem.getChildrenByTagName(ELEMENT_DESCRIPTION).item(0)).getNodeValue() );
        }

        return value;
    }
    
    /**
     * Writes out the app management-specific XML data in the toolset file.  Used to
     * write the file path and the summary element and value when saving a tool to
     * a custom tool set.
     * @param doc the document object representing the entire XML file
     * @param elem the particular tool element for which the data is to be saved.
     * @param tool the tool being saved
     * @param obj an object corresponding that will represent the data saved to disk.
     */
    public void writeExtension(Document doc, Element elem,
        TSToolSetContents.Tool tool, Object obj) {     
        
        // A null extension skips the path, summary and description, but default icons are still
        // added below.
        if (null != obj) {
            
            //Invalid object type
            if (!(obj instanceof ToolboxToolSetExtension)) {
                // Any extension object of another type is rejected instead of being written
                // partially.
                throw new UnsupportedOperationException(
                    "Extension object is invalid, must be ToolboxToolSetExtension!"); //$NON-NLS-1$
            }
            
            ToolboxToolSetExtension value = (ToolboxToolSetExtension)obj;
    
            // The path attribute and handler_class are written only for a non-empty path.
            if (!StringUtils.isEmpty(value.getAppRelativePath())) {
                elem.setAttribute(ATTR_APP_FILE_PATH, value.getAppRelativePath());
    
                // Writing back app path, add the handler class
                if (!elem.hasAttribute(
                    "handler_class")) { //$NON-NLS-1$
                    elem.setAttribute(
                        "handler_class", //$NON-NLS-1$
                        getClass().getCanonicalName());
                }
            }
    
            //Write out the summary description.
            if (!StringUtils.isEmpty(value.getSummary())) {
                // Summary and description are appended after any existing children, so their order
                // in the file follows these calls.
                Element descElem = doc.createElement(ELEMENT_SUMMARY);
                descElem.setTextContent(value.getSummary());
                elem.appendChild(descElem);
            }

            //Write out the tool description.
            if (!StringUtils.isEmpty(tool.getDescription())) {    
                Element descElem = doc.createElement(ELEMENT_DESCRIPTION);
                descElem.setTextContent(tool.getDescription());
                elem.appendChild(descElem);
            }
        }

        //If no icon was set, write the default "generic" app icons.
        if (null == tool.getIcon()) {
            for (String icon : DEFAULT_ICON_SET) {
                Element iconElem = doc.createElement("icon"); //$NON-NLS-1$
                iconElem.setAttribute("filename", icon); //$NON-NLS-1$
                elem.appendChild(iconElem);
            }
        }
    } 	
}
