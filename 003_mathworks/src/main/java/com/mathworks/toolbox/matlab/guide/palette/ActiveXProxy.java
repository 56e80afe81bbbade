package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.common.icons.ControlIcon;
import com.mathworks.common.icons.IconContainer;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.toolbox.matlab.guide.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

/**
 *  <code>ActiveXProxy</code> is an object proxy for the GUIDE
 *  ActiveX controls (yes its a big word).
 */
public class ActiveXProxy extends MObjectProxy {
    // there is only one style of ActiveX objects.
    static final int STYLE_ACTIVEX = 0;
    /**
     * Sizes every per-style table below, so a new style must raise this count and add a name and
     * icon at the same index.
     */
    private static final int STYLE_NUMBER = 1;

    /**
     * One shared instance is returned by getPreferredSize, so callers must not modify it.
     */
    private static Dimension fMinimumSize = new Dimension(150,150);

    // Control Data for GUIDE AXOs
    static final String[] CONTROL_STYLE_NAMES = {
        "activex", // STYLE_ACTIVEX
    };

    static final IconContainer[] CONTROL_ICONS = {
        ControlIcon.ACTIVEX
    };

    static final String[] CONTROL_STRINGARRAY = new String[STYLE_NUMBER];
    static final String[] CONTROL_TESTNAMES = new String[STYLE_NUMBER];
    static final int[] CONTROL_STYLES = new int[STYLE_NUMBER];

    static {
        // Style values run from STYLE_ACTIVEX up, so a style doubles as the index into these
        // tables; here the one style gives keys "activex.activex" and "palette.activex".
        for (int i=0; i<STYLE_NUMBER; i++){
            CONTROL_STYLES[i] = STYLE_ACTIVEX + i;
            CONTROL_STRINGARRAY[i] = ResourceManager.getString(
                "activex." + CONTROL_STYLE_NAMES[i]);
            CONTROL_TESTNAMES[i] = ResourceManager.getUntranslatedString(
                "palette." + CONTROL_STYLE_NAMES[i]);
        }
    }

    private String fProgID;

    private String fName;

    /** Constructor to be used when loading from an existing LayoutObject
     *  in the HG layout.  Allows us to store undo information.
     *
     *  @param style - Style of control
     *  @param info  - AX info (prog ID, name)
     *  @param parentBean - Parent for bean
     *  @param location - Location information (x,y,w,h)
     */
    public ActiveXProxy(int style, String info[], Object parentBean, double[] location) {
        // info must hold at least two entries, the prog ID then the name.
        fProgID = info[0];
        fName = info[1];
        fParentHeight = (int)location[0];
        init(ML_ACTIVEX, style, parentBean, null);
    }

    /** Constructor *
     *  @param style - Style of control
     */
    public ActiveXProxy(int style) {
        // A null prog ID marks the control as not yet chosen, so isProxyCreated stays false.
        fProgID = null;
        fName = "";
        init(ML_ACTIVEX, style);
    }

    protected Component buildComponent() {
        Component uicontrol = new DefaultProxy(this, true);
        uicontrol.setName(CONTROL_STYLE_NAMES[STYLE_ACTIVEX]);
        uicontrol.setBackground(Color.white);
        return uicontrol;
    }

    /**
     * Also needs the component to be built; an empty name still counts as created.
     */
    public boolean isProxyCreated() {
        return ((fProgID != null) && (fName != null)) && (fComponent != null);
    }

    /**
     * Only style 0 has a name, so any other style throws ArrayIndexOutOfBoundsException.
     */
    public String getStyleString() {
        return CONTROL_STYLE_NAMES[getStyle()];
    }

    public Object[] getProxyData() {
        Object[] data = { fProgID, fName };
        return data;
    }

    public void setProxyData(Object[] data) {
        // A null array or one shorter than two leaves the data unchanged; extra entries are
        // ignored, and a non-String entry throws ClassCastException.
        if ((data != null) && (data.length >= 2)) {
            fProgID = (String)data[0];
            fName = (String)data[1];
        }
    }

    public void updateProxy(Object source) {
        // Other sources are ignored; position is applied before the tag.
        if (source instanceof UDDObject)  {
            updatePosition((UDDObject)source);
            updateTag((UDDObject)source);
        }
    }

    public Dimension getPreferredSize() {
        // Until a control is chosen the placeholder keeps a 150 by 150 size.
        if (!isProxyCreated())
            return fMinimumSize;
        return super.getPreferredSize();
    }

    /** Gets a list of strings to display on-screen. *
     *  @return list of strings to display on-screen.
     */
    public ArrayList<String> getDisplayStrings() {
        ArrayList strings = super.getDisplayStrings();
        // The name is shown in parentheses, so "MyCtl" gives "( MyCtl )".
        if (isProxyCreated())
             strings.add("( " + fName + " )");
        return strings;
    }
}
