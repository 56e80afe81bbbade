// Stand-in for the host's HGUtils: an image of a component as it paints itself.
package com.mathworks.hg.util;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class HGUtils {
    private HGUtils() {
    }

    public static Object getComponentImage(Component c) {
        if (c.getWidth() <= 0 || c.getHeight() <= 0) {
            return null;
        }
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        c.paint(g);
        g.dispose();
        return image;
    }
}
