// Stand-in for the host's MJScrollBar: a Swing JScrollBar.
package com.mathworks.mwswing;

import javax.swing.JScrollBar;

public class MJScrollBar extends JScrollBar {
    public MJScrollBar() {
    }

    public MJScrollBar(int orientation) {
        super(orientation);
    }
}
