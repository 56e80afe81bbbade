// Stand-in helper of the host's icon enums: blank placeholder images of the icons' size.
package com.mathworks.common.icons;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

final class IconSupport {

    private IconSupport() {
    }

    static ImageIcon blank(int size) {
        return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
    }
}
