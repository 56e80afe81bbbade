// Stand-in for the host's check-box menu item: a JCheckBoxMenuItem.
package com.mathworks.mwswing;

import javax.swing.JCheckBoxMenuItem;

public class MJCheckBoxMenuItem extends JCheckBoxMenuItem {

    public MJCheckBoxMenuItem(String text, boolean selected) {
        super(text, selected);
    }
}
