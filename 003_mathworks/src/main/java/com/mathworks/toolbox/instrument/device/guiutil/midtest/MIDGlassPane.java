package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.testmeas.browser.GlassPane;

import java.awt.Component;
import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * Laid over the tool while a test runs or the device object is made: it takes the input, except
 * over the components that stay usable (Stop and the output), which the pointer reaches through it.
 */
public class MIDGlassPane extends GlassPane {

    private static final long serialVersionUID = 1L;
    private final Component[] usable;

    public MIDGlassPane(MJFrame frame, Component[] usable) {
        super(frame);
        this.usable = usable;
    }

    public boolean contains(int x, int y) {
        for (Component c : usable) {
            if (c != null && c.isShowing()) {
                Point p = SwingUtilities.convertPoint(this, x, y, c);
                if (c.contains(p)) {
                    return false;
                }
            }
        }
        return super.contains(x, y);
    }
}
