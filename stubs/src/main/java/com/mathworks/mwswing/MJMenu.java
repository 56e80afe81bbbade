// Stand-in for the host's menu class (a plain JMenu).
package com.mathworks.mwswing;

import javax.swing.JMenu;

public class MJMenu extends JMenu {

    public MJMenu() {
    }

    public MJMenu(String text) {
        super(text);
    }
}
