// Stand-in for the host's MJTabbedPane: a Swing JTabbedPane.
package com.mathworks.mwswing;

import javax.swing.JTabbedPane;

public class MJTabbedPane extends JTabbedPane {
    public MJTabbedPane() {
    }

    public MJTabbedPane(int tabPlacement) {
        super(tabPlacement);
    }
}
