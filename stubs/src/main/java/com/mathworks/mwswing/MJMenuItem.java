// Stand-in for the host's MJMenuItem: a Swing JMenuItem.
package com.mathworks.mwswing;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class MJMenuItem extends JMenuItem {
    public MJMenuItem() {
    }

    public MJMenuItem(String text) {
        super(text);
    }

    public MJMenuItem(Action action) {
        super(action);
    }
}
