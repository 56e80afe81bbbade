// Stand-in for the host's common icons (blank 16x16 placeholders).
package com.mathworks.common.icons;

import javax.swing.ImageIcon;

public enum CommonIcon {
    REFRESH, PRINT, NEW, OPEN, SAVE;

    private final ImageIcon fIcon = IconSupport.blank(16);

    public ImageIcon getIcon() {
        return fIcon;
    }
}
