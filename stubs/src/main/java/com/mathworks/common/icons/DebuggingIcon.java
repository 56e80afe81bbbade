// Stand-in for the host's DebuggingIcon set: blank icons of the host's debugging icons.
package com.mathworks.common.icons;

import javax.swing.ImageIcon;

public enum DebuggingIcon implements IconContainer {
    PLAY;

    public ImageIcon getIcon() {
        return IconSupport.blank(16);
    }
}
