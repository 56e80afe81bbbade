// Stand-in for the host's MJToggleButton: a Swing JToggleButton.
package com.mathworks.mwswing;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class MJToggleButton extends JToggleButton {
    public MJToggleButton() {
    }

    public MJToggleButton(Icon icon) {
        super(icon);
    }
}
