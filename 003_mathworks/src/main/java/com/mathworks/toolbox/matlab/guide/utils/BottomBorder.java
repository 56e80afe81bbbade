/*
 * Draws a two-pixel bottom edge, a shadow line over a light highlight line in look-and-feel
 * colors, and reports insets that reserve just those two bottom rows.
 */
package com.mathworks.toolbox.matlab.guide.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/** Border with only a 2-pixel-high bottom border. */
public class BottomBorder extends AbstractBorder
{
    public BottomBorder()
    {
    }

    /** {@inheritDoc} */
    public Insets getBorderInsets(Component aComp)
    {
        // Delegates so both overloads report the same insets.
        return getBorderInsets(aComp, new Insets(0, 0, 0, 0));
    }

    /** {@inheritDoc} */
    public Insets getBorderInsets(Component c, Insets insets)
    {
        insets.top = 0;
        insets.right = 0;
        insets.left = 0;
        insets.bottom = 2;
        return insets;
    }

    /** {@inheritDoc} */
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        Color prevColor = g.getColor();
        g.setColor(UIManager.getColor("controlShadow"));
        // The last two pixel rows are h - 2 and h - 1; with y = 0 and h = 20, rows 18 and 19.
        g.drawLine(x, y + h - 2, x + w - 1, y + h - 2);
        g.setColor(UIManager.getColor("controlLtHighlight"));
        g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
        // Restores the caller's color so later painting with this Graphics is unaffected.
        g.setColor(prevColor);
    }
}
