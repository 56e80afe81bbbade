// Stand-in for the host's popup menu: a JPopupMenu that can be disposed of.
package com.mathworks.mwswing;

import javax.swing.JPopupMenu;

public class MJPopupMenu extends JPopupMenu {

    public void dispose() {
        setVisible(false);
        removeAll();
    }
}
