// Stand-in for the host's application icons: blank placeholders of each icon's size.
package com.mathworks.common.icons;

import javax.swing.ImageIcon;

public enum ApplicationIcon {
    MATLAB(16),
    MATLAB_32x32(32),
    MATLAB_48x48(48);

    private final int size;

    ApplicationIcon(int size) {
        this.size = size;
    }

    public ImageIcon getIcon() {
        return IconSupport.blank(size);
    }
}
