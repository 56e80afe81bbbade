package com.mathworks.toolbox.matlab.guide.objectbrowser;

import com.mathworks.common.icons.ControlIcon;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.toolbox.matlab.guide.HGControl;

import java.awt.Component;
import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.Introspector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class contains various methods for return icons, names, children etc
 * for MATLAB objects.
 */
public class ObjectNodeUtils {
	
	/** private constructor to prevent instances */
	private ObjectNodeUtils() {};
	
    /**
     * Given an object compute what its name should be for the ObjectBrowser
     * display.
     *
     * @param aObject The object whose name needed computing.
     * @return The display name in the ObjectBrowser.
     */
    public static String getObjectName(final Object aObject) {
    	// A null object gives an empty string, never null.
    	String name = ""; //$NON-NLS-1$
    	if (aObject == null)
    		return name;
    	
    	// first check for named object
    	if (aObject instanceof Component) {
    		name = ((Component) aObject).getName();
    	}
    	
    	// A non-empty component name is returned as is; otherwise the bean name is used.
    	if ((name == null) || (name.length() == 0)) {
    		// get the name based on getBeanName
    		name = getBeanName(aObject);
    	}
    	
    	return name;
    }
    
    /**
     * Return the bean name string for the given object (MATLAB or java)
     * @param aObject The object.
     * @return The string name.
     */
    private static String getBeanName(final Object aObject) {
    	BeanInfo beanInfo = null;
        try {
            // Introspection failures are swallowed, and the simple class name is used instead.
            beanInfo = Introspector.getBeanInfo(aObject.getClass());
        } catch (Exception e) {
            beanInfo = null;
        }

        String name = null;
        if (beanInfo != null) {
        	name = beanInfo.getBeanDescriptor().getDisplayName();
        } else {
        	name = aObject.getClass().getName();
        	// For example, "java.awt.Button" gives "Button". A name without a dot is kept whole,
        	// because -1 + 1 is 0.
        	name = name.substring(name.lastIndexOf('.')+1);
        }
        
    	if (aObject instanceof Component) {
            String compName = ((Component) aObject).getName();
            if (compName != null && compName.length() > 0) {
                name += " (" + compName + ')'; //$NON-NLS-1$
            }        
    	}
    	else if (aObject instanceof UDDObject) {
    		UDDObject handle = (UDDObject) aObject; 
    		// For UDD objects, HGControl builds the final text from the bean display name.
    		name = HGControl.getDisplayTextForControl(name, handle);
    	}
        
    	return name;
    }

    
    /**
     * Given an object compute what its icon should be for the ObjectBrowser
     * display.
     * @param aObject The object.
     * @return The icon to display in the ObjectBrowser tree for the object.
     */
    public static Icon getObjectIcon(Object aObject) {
        BeanInfo beanInfo = null;
        try {
            // A null object throws inside the try, so it ends up with the unknown icon.
            beanInfo = Introspector.getBeanInfo(aObject.getClass());
        } catch (Exception ignored) {
            beanInfo = null;
        }

        Icon nodeIcon = null;
        // Only UDD objects get a specific icon. All other objects, including Swing components, get
        // the unknown icon.
        if (beanInfo != null && (aObject instanceof UDDObject)) {
            // If this is an instance of a HG object -
            // ask HGControl for the icon. In the case of 
            // something completely unknown, 
            // we may get null.
            UDDObject handle = (UDDObject) aObject; 
            nodeIcon = HGControl.getDisplayIconForControl(beanInfo.getBeanDescriptor().getDisplayName(), handle);
            
            if (nodeIcon == null) {
                // if unable to get any icon, then get normal java icon
            	Image thisIcon = beanInfo.getIcon(BeanInfo.ICON_COLOR_16x16);
                if (thisIcon != null) {
                    nodeIcon = new ImageIcon(thisIcon);
                }           	
            }
        }
        if (nodeIcon == null)
        	nodeIcon = ControlIcon.UNKNOWN.getIcon();
        return nodeIcon;
    }

}
