/*
 * Maps GUIDE tool and window choices to image file names under one resource folder and loads each
 * on request through IconEnumerationUtils.getIcon. A failed lookup is printed to standard output
 * and returned as null rather than thrown.
 */
package com.mathworks.toolbox.matlab.guide.icons;

import com.mathworks.common.icons.IconContainer;
import com.mathworks.common.icons.IconEnumerationUtils;

import javax.swing.ImageIcon;

/**
 * This is the icon container class for various icons in GUIDE, including some tool icons.
 */
public enum GuideIcon implements IconContainer 
{
	GUIDE            ("guideicon.gif"),
	PROPERTY_INSPECTOR ("inspectoricon.gif"),
	OBJECT_BROWSER ("objectbrowsericon.gif"),
	MFILE_EDITOR ("mfileeditor.gif"),
	ALIGN_OBJECTS ("alignicon.gif"), 
	MENU_EDITOR ("menueditor.gif"), 
    TAB_ORDER_EDITOR ("tabordereditor.gif"), 
	TOOLBAR ("toolbaricon"),
	PUSHTOOL ("pushtoolicon"),
	TOGGLETOOL ("toggletoolicon"),
	SELECT ("selecticon.gif");
	
	private final String fIconName;

	/**
	 * The other icon enums in this package use the same resource folder, so all GUIDE images
	 * resolve from one place.
	 */
	private final static String ICON_PATH = "/com/mathworks/toolbox/matlab/guide/icons/resources/"; //$NON-NLS-1$

    /**
     * Enumerated icon.
     */
    private GuideIcon(String pFileName) 
    {
        fIconName = pFileName;
    }

	/*
	 * (non-Javadoc)
	 * @see com.mathworks.common.icons.IconContainer#getIcon()
	 */
	public ImageIcon getIcon() 
	{
        ImageIcon icon = IconEnumerationUtils.getIcon(ICON_PATH, fIconName);
        if (icon == null) 
        	System.out.println("Could not find the image for icon "+fIconName); //$NON-NLS-1$
        return icon;
	}
	
}
