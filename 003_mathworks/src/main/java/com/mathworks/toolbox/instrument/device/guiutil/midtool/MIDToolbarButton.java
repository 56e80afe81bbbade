package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.mwswing.MJButton;

import java.awt.Dimension;

/**
 * A toolbar button of the driver editor: icon only, fly-over look, no focus.
 */
public class MIDToolbarButton extends MJButton {

    private static final long serialVersionUID = 1L;

    public MIDToolbarButton() {
        setFlyOverAppearance(true);
        setFocusTraversable(false);
        setPreferredSize(new Dimension(30, 22));
        setMaximumSize(new Dimension(30, 22));
    }
}
