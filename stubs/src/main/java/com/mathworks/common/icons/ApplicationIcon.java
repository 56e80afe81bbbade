// Stand-in for the host's ApplicationIcon set: blank icons of the host's application icons.
package com.mathworks.common.icons;

import javax.swing.ImageIcon;

public enum ApplicationIcon implements IconContainer {
    GUIDE(16), MATLAB_14x14(14);

    private final int fSize;

    ApplicationIcon(int size) {
        fSize = size;
    }

    public ImageIcon getIcon() {
        return IconEnumerationUtils.blank(fSize, fSize);
    }
}
