/*
 * Supplies the images for menu editor actions: each constant keeps a file name, and getIcon loads
 * it from the shared resource folder. It prints a notice and returns null when the image can't be
 * found.
 */
package com.mathworks.toolbox.matlab.guide.icons;

import com.mathworks.common.icons.IconContainer;
import com.mathworks.common.icons.IconEnumerationUtils;

import javax.swing.ImageIcon;

/**
 * This is the icon container class for icons for new menu icon.
 */
public enum MenuEditorIcon implements IconContainer 
{
	NEW_MENU ("menu.gif"),
	NEW_MENUITEM ("menuitem.gif"),
	NEW_CONTEXTMENU ("contextmenu.gif"),
	/**
	 * The stored name carries its own extension, so this PNG sits beside the GIF entries without
	 * any change to getIcon.
	 */
	SUBMENU ("submenu.png"),
	DELETE ("delete.gif");
	  
	private final String iconName;
    private static String ICON_PATH = "/com/mathworks/toolbox/matlab/guide/icons/resources/";
	
	private MenuEditorIcon(String name) 
	{
		iconName = name;
	} 

	/* (non-Javadoc)
	 * @see com.mathworks.common.icons.IconContainer#getIcon()
	 */
	public ImageIcon getIcon() 
	{
        ImageIcon icon = IconEnumerationUtils.getIcon(ICON_PATH, iconName);
        if (icon == null) 
        	System.out.println("Could not find the image for icon "+iconName);
        return icon;
	}
}
