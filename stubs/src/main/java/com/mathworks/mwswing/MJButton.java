// Stand-in for the host's MJButton: button, a Swing button.
package com.mathworks.mwswing;

import javax.swing.*;
import java.awt.*;

public class MJButton extends JButton {
    public MJButton() {
        super();
    }

    public MJButton(Icon icon) {
        super(icon);
    }

    public MJButton(String text) {
        super(text);
    }
}
