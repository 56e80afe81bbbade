// Stand-in for the host's MJMenu: a Swing JMenu.
package com.mathworks.mwswing;

import javax.swing.Action;
import javax.swing.JMenu;

public class MJMenu extends JMenu {
    public MJMenu() {
    }

    public MJMenu(String text) {
        super(text);
    }

    public MJMenu(Action action) {
        super(action);
    }
}
