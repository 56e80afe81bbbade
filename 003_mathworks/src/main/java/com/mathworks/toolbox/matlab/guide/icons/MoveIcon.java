package com.mathworks.toolbox.matlab.guide.icons;

import com.mathworks.common.icons.IconContainer;
import com.mathworks.common.icons.IconEnumerationUtils;

import javax.swing.ImageIcon;

/** This is the icon container class for icons for move forward, move backward, move up, move down icons  */
public enum MoveIcon implements IconContainer 
{
    MOVE_BACKWARD ("movebackward.gif"), 
    MOVE_FORWARD ("moveforward.gif"), 
    MOVE_UP ("moveup.gif"), 
    MOVE_DOWN ("movedown.gif");

    private final String iconName;
    /**
     * Each constant's file name is resolved against this resource folder.
     */
    private static String ICON_PATH = "/com/mathworks/toolbox/matlab/guide/icons/resources/";
	
	private MoveIcon(String name) 
	{
		iconName = name;
	} 

	/* (non-Javadoc)
	 * @see com.mathworks.common.icons.IconContainer#getIcon()
	 */
	public ImageIcon getIcon() 
	{
        ImageIcon icon = IconEnumerationUtils.getIcon(ICON_PATH, iconName);
        // Lookup failure is only printed; null still goes back to the caller.
        if (icon == null) 
        	System.out.println("Could not find the image for icon "+iconName);
        return icon;
	}
}
