// Stand-in for the host's RotatedText: draws a string turned by a number of degrees about its start.
package com.mathworks.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

public final class RotatedText {
    private RotatedText() {
    }

    /** Draws the text with its baseline start at (x, y), turned counter-clockwise by degrees. */
    public static void drawRotatedText(Graphics g, String text, int x, int y, int degrees, Component c) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(x, y);
        g2.rotate(-Math.toRadians(degrees));
        g2.drawString(text, 0, 0);
        g2.dispose();
    }
}
