// Stand-in for the host's MJButton: a Swing JButton.
package com.mathworks.mwswing;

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

    public void setFocusTraversable(boolean focusable) {
        setFocusable(focusable);
    }
}
