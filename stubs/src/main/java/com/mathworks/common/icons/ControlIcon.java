// Stand-in for the host's ControlIcon set: blank icons of the host's graphics-control icons.
package com.mathworks.common.icons;

import javax.swing.ImageIcon;

public enum ControlIcon implements IconContainer {
    UNKNOWN, AXES, FIGURE, PUSHBUTTON, SCROLLBAR, RADIOBUTTON, CHECKBOX, TEXTEDIT, LABEL, FRAME, COMBOBOX, LISTBOX,
    TOGGLEBUTTON, TABLE, PANEL, BUTTONGROUP, ACTIVEX;

    public ImageIcon getIcon() {
        return IconSupport.blank(16);
    }
}
