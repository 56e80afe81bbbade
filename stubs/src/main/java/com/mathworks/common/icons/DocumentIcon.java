// Stand-in for the host's document icons: blank 16x16 placeholders.
package com.mathworks.common.icons;

import javax.swing.ImageIcon;

public enum DocumentIcon {
    BLACK_RIGHT_ARROW, BLACK_DOWN_ARROW;

    public ImageIcon getIcon() {
        return IconEnumerationUtils.getIcon(name().toLowerCase() + "_16");
    }
}
