/*
 * Integer type codes for layout controls. The gap between LOWER_LIMIT and UPPER_LIMIT splits types
 * into non-enclosable ones inside the band and enclosable ones outside it.
 */
package com.mathworks.toolbox.matlab.guide.palette;

public class LayoutType {
    public static final int PUSH_BUTTON = 9;
    public static final int TOGGLE_BUTTON = 10;
    public static final int CHECKBOX = 11;
    public static final int RADIO_BUTTON = 12;
    public static final int LISTBOX = 13;
    public static final int SCROLLBAR = 14;
    public static final int TEXT_AREA = 15;
    public static final int LABEL = 16;
    public static final int GROUPBOX = 17;
    public static final int POPUP_MENU = 18;
    public static final int TREE_VIEW = 20;
    public static final int COMBOBOX = 21;
    public static final int TEXT_FIELD = 22;
    /**
     * Together with UPPER_LIMIT this bounds the inclusive-exclusive check in isEnclosable and
     * canEnclose: codes 23 to 63 count as inside the band.
     */
    public static final int LOWER_LIMIT = 23; // limit for enclosure checking

    // Java Beans
    public static final int BEAN = 29;
    public static final int INVISIBLE = 30;
    public static final int UPPER_LIMIT = 63; // limit for enclosure checking
    /**
     * Derived from UPPER_LIMIT, so SPLIT_PANEL (65), TABLE (66) and TEX_VIEW (68) always stay
     * above the band and count as enclosable.
     */
    public static final int SPLIT_PANEL = UPPER_LIMIT + 2;
    public static final int TABLE = UPPER_LIMIT + 3;
    public static final int TEX_VIEW = UPPER_LIMIT + 5;

}
