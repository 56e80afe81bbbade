// Stand-in for the host's set of one icon at several sizes: paints as its first icon.
package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class IconSet implements Icon {
    private final Icon[] icons;

    public IconSet(Icon[] icons) {
        this.icons = icons;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        icons[0].paintIcon(c, g, x, y);
    }

    public int getIconWidth() {
        return icons[0].getIconWidth();
    }

    public int getIconHeight() {
        return icons[0].getIconHeight();
    }
}
