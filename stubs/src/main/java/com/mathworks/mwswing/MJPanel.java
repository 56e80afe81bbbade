// Stand-in for the host's panel class (a plain JPanel).
package com.mathworks.mwswing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class MJPanel extends JPanel {

    public MJPanel() {
    }

    public MJPanel(LayoutManager layout) {
        super(layout);
    }
}
