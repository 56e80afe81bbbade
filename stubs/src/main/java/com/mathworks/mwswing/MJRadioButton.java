// Stand-in for the host's MJRadioButton: a Swing JRadioButton.
package com.mathworks.mwswing;

import javax.swing.JRadioButton;

public class MJRadioButton extends JRadioButton {
    public MJRadioButton() {
    }

    public MJRadioButton(String text) {
        super(text);
    }
}
