// Stand-in for the host's MJPopupMenu: a Swing JPopupMenu.
package com.mathworks.mwswing;

import javax.swing.JPopupMenu;

public class MJPopupMenu extends JPopupMenu {
    public MJPopupMenu() {
    }

    public MJPopupMenu(String label) {
        super(label);
    }

    public void dispose() {
        setVisible(false);
        removeAll();
    }
}
