// Stand-in for the host add-on framework's image helpers for add-on thumbnails.
package com.mathworks.addons_common.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public final class AddonManagerUtils {
    public static final BufferedImage BLANK_IMAGE = new BufferedImage(80, 60, BufferedImage.TYPE_INT_ARGB);
    private static final int WIDTH = 80;
    private static final int HEIGHT = 60;

    private AddonManagerUtils() {
    }

    /** The icon's image, or the fallback when the icon holds none. */
    public static BufferedImage convertToImageWithFallback(ImageIcon icon, BufferedImage fallback) {
        if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return fallback;
        }
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return image;
    }

    /** Scales the image to fit the thumbnail size, keeping its aspect ratio. */
    public static BufferedImage scaleImage(BufferedImage image) {
        double scale = Math.min((double) WIDTH / image.getWidth(), (double) HEIGHT / image.getHeight());
        int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
        g.dispose();
        return scaled;
    }
}
