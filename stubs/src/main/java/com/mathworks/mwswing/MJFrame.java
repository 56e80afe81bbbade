// Stand-in for the host's frame class (a plain JFrame).
package com.mathworks.mwswing;

import javax.swing.JFrame;

public class MJFrame extends JFrame {

    public MJFrame() {
    }

    public MJFrame(String title) {
        super(title);
    }
}
