package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.mwswing.MJComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 *  Proxy for the GUIDE axes control.
 */
public class AxisProxy extends MJComponent {
    private String fTag;
    /**
     * Cached metrics, cleared by setFont and rebuilt on the next paint.
     */
    private FontMetrics fFontMet;

    private static final int MIN_WIDTH = 50;
    private static final int MIN_HEIGHT = 50;

    /**
     *  The constructor for Axis Proxy
     */

    public AxisProxy() {
        fTag = "";
        fFontMet = null;
        setBackground(Color.white);
        setForeground(Color.black);
    }

    /**
     *  <code>getMinimumSize()</code> returns the minimum size that is ideal
     *
     * @return a Dimension containing the minimum size
     */

    public Dimension getMinimumSize() {
        // A new object each call, so callers may change it freely.
        return new Dimension(MIN_WIDTH, MIN_HEIGHT);
    }

    /**
     *  <code>paint()</code> paints the component
     *
     * @param g   a Graphics handle
     */

    public void paint(Graphics g) {
        drawAxis(g);
    }

    /**
     *  <code>update()</code> updates the component.
     */

    public void update(Graphics g)
    {
        // No separate clear is needed, since drawAxis fills the whole background first.
        drawAxis(g);
    }

    /**
     *  <code>setFont() sets the Font</code>
     *
     *  @param f a Font
     */

    public void setFont(Font f) {
        super.setFont(f);
        // Drop cached metrics so text is measured with the new font.
        fFontMet = null;
    }

    /**
     *  <code>setTag() sets the Tag</code>
     *
     *  @param s a String
     */

    public void setTag(String s) {
        // Null becomes an empty string so drawAxis can always measure the tag.
        if (s == null) {
            fTag = "";
        }
        else {
            fTag = s;
        }
    }

    /**
     *  <code>checkFontInfo()</code> refreshes the font information
     */

    private void checkFontInfo() {
        if (fFontMet == null) {
            fFontMet = getFontMetrics(getFont());
        }
    }

    /**
     *  <code>drawAxis()</code> draws the axis look
     *
     * @param g   a Graphics handle.
     */

    private void drawAxis(Graphics g) {
        Dimension d = getSize();

        g.setColor(getBackground());
        g.fillRect(0,0,d.width,d.height);
        g.setColor(Color.black);
        g.drawLine(0,0,d.width,d.height);
        g.drawLine(0,d.height,d.width,0);
        // One pixel less on each side keeps the right and bottom edges inside the component.
        g.drawRect(0,0,d.width-1,d.height-1);

        checkFontInfo();

        // Centred across and placed a third of the way down: width 100 and text width 30 give x
        // 35.
        g.drawString(fTag,
                    ((d.width / 2) - (fFontMet.stringWidth(fTag) / 2)),
                     d.height / 3 );
    }

}
