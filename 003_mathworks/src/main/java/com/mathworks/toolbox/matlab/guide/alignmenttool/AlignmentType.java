package com.mathworks.toolbox.matlab.guide.alignmenttool;

import com.mathworks.toolbox.matlab.guide.icons.AlignmentIcon;

import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * ClassName: AlignmentType
 *
 */
public enum AlignmentType {

        /* Horizontal Alignment buttons */
        ALIGN_HORZ_OFF(AlignmentPanel.OFF,
                       AlignmentIcon.NO_ALIGN.getIcon(),
                       "align.hoff"),
        ALIGN_LEFT(AlignmentPanel.LEFT_ALIGNMENT,
                   AlignmentIcon.HALIGN_JUST_LEFT.getIcon(),
                   "align.left"),
        ALIGN_CENTER(AlignmentPanel.CENTER_ALIGNMENT,
                     AlignmentIcon.HALIGN_JUST_CENTER.getIcon(),
                     "align.center"),
        ALIGN_RIGHT(AlignmentPanel.RIGHT_ALIGNMENT,
                    AlignmentIcon.HALIGN_JUST_RIGHT.getIcon(),
                    "align.right"),

        /* Vertical Alignment buttons */
        ALIGN_VERT_OFF(AlignmentPanel.OFF,
                       AlignmentIcon.NO_ALIGN.getIcon(),
                       "align.voff"),
        /**
         * ALIGN_VERT_OFF above shares OFF (0) with ALIGN_HORZ_OFF. Only the doAlign argument the
         * ID is passed in tells the axes apart.
         */
        ALIGN_TOP(AlignmentPanel.TOP_ALIGNMENT,
                  AlignmentIcon.VALIGN_JUST_TOP.getIcon(),
                  "align.top"),
        /**
         * Reuses CENTER_ALIGNMENT (2) from ALIGN_CENTER, so the ID alone does not say which axis
         * it applies to.
         */
        ALIGN_MIDDLE(AlignmentPanel.CENTER_ALIGNMENT,
                     AlignmentIcon.VALIGN_JUST_CENTER.getIcon(),
                     "align.middle"),
        ALIGN_BOTTOM(AlignmentPanel.BOTTOM_ALIGNMENT,
                     AlignmentIcon.VALIGN_JUST_BOTTOM.getIcon(),
                     "align.bottom"),

        DIST_HORZ_INSIDE(AlignmentPanel.INSIDE_DISTRIBUTION,
                       AlignmentIcon.HALIGN_DIST_INSIDE.getIcon(),
                       "dist.hinside"),

        DIST_LEFT(AlignmentPanel.LEFT_DISTRIBUTION,
                  AlignmentIcon.HALIGN_DIST_LEFT.getIcon(),
                  "dist.left"),
        DIST_CENTER(AlignmentPanel.CENTER_DISTRIBUTION,
                  AlignmentIcon.HALIGN_DIST_CENTER.getIcon(),
                  "dist.center"),
        DIST_RIGHT(AlignmentPanel.RIGHT_DISTRIBUTION,
                  AlignmentIcon.HALIGN_DIST_RIGHT.getIcon(),
                  "dist.right"),

        /**
         * Shares INSIDE_DISTRIBUTION (7) with DIST_HORZ_INSIDE, and 7 is above the threshold, so
         * the spacing controls are enabled.
         */
        DIST_VERT_INSIDE(AlignmentPanel.INSIDE_DISTRIBUTION,
                       AlignmentIcon.VALIGN_DIST_INSIDE.getIcon(),
                       "dist.vinside"),

        DIST_TOP(AlignmentPanel.TOP_DISTRIBUTION,
                    AlignmentIcon.VALIGN_DIST_TOP.getIcon(),
                    "dist.top"),
        /**
         * Reuses CENTER_DISTRIBUTION (9) from DIST_CENTER.
         */
        DIST_MIDDLE(AlignmentPanel.CENTER_DISTRIBUTION,
                    AlignmentIcon.VALIGN_DIST_CENTER.getIcon(),
                    "dist.middle"),
        DIST_BOTTOM(AlignmentPanel.BOTTOM_DISTRIBUTION,
                    AlignmentIcon.VALIGN_DIST_BOTTOM.getIcon(),
                    "dist.bottom");

    /**
     * This is an instance field because enum constructors may not read non-constant static fields.
     * Instance initializers run before the constructor body, so the bundle is ready when the name
     * is looked up.
     */
    private final ResourceBundle NOTRANS_ALIGN_RESOURCES =
             ResourceBundle.getBundle("com.mathworks.toolbox.matlab.guide.alignmenttool.resources.RES_Alignment_notranslation");

    private int   fCommandID;
    private Icon  fIcon;
    private String fName;

    /**
     * Constructs an AlignmentType.
     *
     * @param commandId command identifier
     * @param icon      icon to be used
     * @param bundleKey key to get the name of the button type
     */
    AlignmentType (int commandId, Icon icon, String bundleKey) {
        this.fCommandID = commandId;
        this.fIcon      = icon;
        // A missing key throws MissingResourceException during enum initialization, which leaves
        // AlignmentType unusable. The name becomes the button's component name.
        this.fName      = NOTRANS_ALIGN_RESOURCES.getString(bundleKey);
    }

    /**
     * Returns the commandID of this alignment type.
     *
     * @return the commandID of this alignment type
     */
    public int getCommandID() {
        return this.fCommandID;
    }

    /**
     * Returns the icon of this alignment type.
     *
     * @return the icon of this alignment type
     */
    public Icon getIcon() {
        return this.fIcon;
    }

    /**
     * Returns the name of this alignment type.
     *
     * @return the name of this alignment type
     */
    public String getName() {
        return this.fName;
    }
}
