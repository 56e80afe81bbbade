/*
 * Maps each alignment and distribution choice to an image file name and loads that image when
 * asked. getIcon passes the shared resource folder and the constant's file name to
 * IconEnumerationUtils.getIcon. When that lookup returns null, it prints the missing name to
 * standard output and still returns null, so callers must allow for a missing image.
 */
package com.mathworks.toolbox.matlab.guide.icons;

import com.mathworks.common.icons.IconContainer;
import com.mathworks.common.icons.IconEnumerationUtils;

import javax.swing.ImageIcon;

/** This is the icon container class for the alignment icons.  */
public enum AlignmentIcon implements IconContainer 
{
    /**
     * Each constant stores only a file name; nothing is loaded until getIcon is called.
     */
    NO_ALIGN                ("NoAlign.gif"), 
	HALIGN_JUST_LEFT        ("HLeftJustifyAlign.gif"), 
	HALIGN_JUST_CENTER      ("HCenterJustifyAlign.gif"), 
	HALIGN_JUST_RIGHT       ("HRightJustifyAlign.gif"), 
	HALIGN_DIST_INSIDE      ("HInsideDist.gif"), 
	HALIGN_DIST_LEFT        ("HLeftDist.gif"), 
	HALIGN_DIST_CENTER      ("HCenterDist.gif"), 
	HALIGN_DIST_RIGHT       ("HRightDist.gif"), 
	VALIGN_JUST_TOP         ("VTopJustifyAlign.gif"), 
	VALIGN_JUST_CENTER      ("VCenterJustifyAlign.gif"), 
	VALIGN_JUST_BOTTOM      ("VBottomJustifyAlign.gif"), 
	VALIGN_DIST_INSIDE      ("VInsideDist.gif"), 
	VALIGN_DIST_TOP         ("VTopDist.gif"), 
	VALIGN_DIST_CENTER      ("VCenterDist.gif"), 
	VALIGN_DIST_BOTTOM      ("VBottomDist.gif");

	private final String iconName;
    private static String ICON_PATH = "/com/mathworks/toolbox/matlab/guide/icons/resources/";
	
	private AlignmentIcon(String name) 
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
