// Stand-in for the host's file type icons (blank 16x16 placeholders).
package com.mathworks.common.icons;

import javax.swing.ImageIcon;

public enum FileTypeIcon implements IconContainer {
    GENERIC;

    private final ImageIcon fIcon = IconSupport.blank(16);

    public ImageIcon getIcon() {
        return fIcon;
    }
}
