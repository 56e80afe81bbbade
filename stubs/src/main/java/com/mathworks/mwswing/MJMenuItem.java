// Stand-in for the host's menu item class (a plain JMenuItem).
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
