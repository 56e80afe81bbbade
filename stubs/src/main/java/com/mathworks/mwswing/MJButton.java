// Stand-in for the host's button: a JButton with a fly-over (borderless until hovered) look.
package com.mathworks.mwswing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class MJButton extends JButton {

    public MJButton() {
    }

    public MJButton(String text) {
        super(text);
    }

    public MJButton(Icon icon) {
        super(icon);
    }

    public MJButton(Action action) {
        super(action);
    }

    public void setFlyOverAppearance(boolean flyOver) {
        setBorderPainted(!flyOver);
        if (flyOver) {
            addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent e) {
                    setBorderPainted(isEnabled());
                }

                public void mouseExited(MouseEvent e) {
                    setBorderPainted(false);
                }
            });
        }
    }

    public void setFocusTraversable(boolean traversable) {
        setFocusable(traversable);
    }
}
