// Stand-in for the host's CommonIcon set: blank icons of the host's common toolbar icons.
package com.mathworks.common.icons;

import javax.swing.ImageIcon;

public enum CommonIcon implements IconContainer {
    NEW, OPEN, SAVE, PRINT, UNDO, REDO, CUT, COPY, PASTE;

    public ImageIcon getIcon() {
        return IconEnumerationUtils.blank(16, 16);
    }
}
