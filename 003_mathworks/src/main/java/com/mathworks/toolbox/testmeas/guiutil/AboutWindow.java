package com.mathworks.toolbox.testmeas.guiutil;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJOptionPane;

/**
 * The About box of a test-and-measurement toolbox, shown over the given frame.
 */
public class AboutWindow {

    /** Toolbox ids: 1 is instrument control. */
    private static final String[] TOOLBOXES = {"Test and Measurement", "Instrument Control"};

    public AboutWindow(int toolboxId, MJFrame frame) {
        String name = toolboxId >= 0 && toolboxId < TOOLBOXES.length ? TOOLBOXES[toolboxId] : TOOLBOXES[0];
        MJOptionPane.showMessageDialog(frame, name + " tools", "About " + name, MJOptionPane.INFORMATION_MESSAGE);
    }
}
