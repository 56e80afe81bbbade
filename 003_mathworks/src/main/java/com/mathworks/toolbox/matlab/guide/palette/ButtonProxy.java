package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.mwswing.MJButton;

import java.awt.Dimension;
import java.awt.FontMetrics;

/**
 * <code>ButtonProxy</code> Proxy for the GUIDE push button control.
 */
public class ButtonProxy extends MJButton {
    public ButtonProxy(String theString) {
        super(theString);
        // The button never takes keyboard focus.
        setFocusable(false);

        setEnabled(true);
    }

    /**
     * <code>getPreferredSize()</code>
     *
     * @return   The preferred size as a Dimension
     */
    public Dimension getPreferredSize() {
        // Adds 12 by 8 pixels of padding to the text size: text 40 wide and 16 high gives 52 by
        // 24.
        Dimension d = new  Dimension(12,  8);
        FontMetrics fm = getFontMetrics(getFont());
        d.width += fm.stringWidth(getText());
        d.height += fm.getHeight();

        return d;
    }

    /**
     * <code>getMinimumSize()</code>
     *
     * @return   The minimum preferred size as a Dimension
     */
    public Dimension getMinimumSize() {
        // The same calculation as getPreferredSize, so the button is never drawn smaller than its
        // text.
        Dimension d = new  Dimension(12, 8);
        FontMetrics fm = getFontMetrics(getFont());
        d.width += fm.stringWidth(getText());
        d.height += fm.getHeight();

        return d;
    }
}
