// Stand-in for the host's MJFrame: a Swing JFrame.
package com.mathworks.mwswing;

import javax.swing.JFrame;

public class MJFrame extends JFrame {
    public MJFrame() {
    }

    public MJFrame(String title) {
        super(title);
    }
}
