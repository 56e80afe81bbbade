// Stand-in for the host's balloon tooltip: an undecorated window with the content, placed by the reference bounds
// on the side the first arrow direction names.
package com.mathworks.widgets.tooltip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class BalloonToolTip {
    public enum ArrowDirection {
        NORTH, SOUTH, EAST, WEST
    }

    private final JDialog dialog;

    public BalloonToolTip(Frame owner, Component content, List<ArrowDirection> arrows, Dimension size,
                          Rectangle reference, Color background, boolean translucent) {
        dialog = new JDialog(owner);
        dialog.setUndecorated(true);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        if (background != null) {
            panel.setBackground(background);
        }
        panel.add(content);
        dialog.setContentPane(panel);
        dialog.pack();
        int x = reference.x + reference.width / 2 - dialog.getWidth() / 2;
        int y = arrows.contains(ArrowDirection.SOUTH) ? reference.y + reference.height : reference.y - dialog.getHeight();
        dialog.setLocation(Math.max(0, x), Math.max(0, y));
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
