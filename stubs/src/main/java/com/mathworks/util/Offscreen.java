// Stand-in for the host's Offscreen: double-buffered painting of a component through an image.
package com.mathworks.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class Offscreen {
    private final Component fComponent;
    private BufferedImage fImage;
    private Graphics fGraphics;

    public Offscreen(Component component) {
        fComponent = component;
    }

    /** A graphics on an image of the component's size, clipped as the given one is; paint into it. */
    public Graphics startRender(Graphics g) {
        int w = Math.max(fComponent.getWidth(), 1);
        int h = Math.max(fComponent.getHeight(), 1);
        if (fImage == null || fImage.getWidth() != w || fImage.getHeight() != h) {
            fImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        }
        fGraphics = fImage.createGraphics();
        Rectangle clip = g.getClipBounds();
        if (clip != null) {
            fGraphics.setClip(clip);
        }
        fGraphics.setFont(g.getFont());
        fGraphics.setColor(g.getColor());
        return fGraphics;
    }

    /** Copies the painted image to the given graphics. */
    public void finishRender(Graphics g) {
        if (fGraphics != null) {
            fGraphics.dispose();
            fGraphics = null;
            g.drawImage(fImage, 0, 0, null);
        }
    }
}
