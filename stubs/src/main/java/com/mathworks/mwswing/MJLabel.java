// Stand-in for the host's MJLabel: label, a Swing label.
package com.mathworks.mwswing;

import javax.swing.*;
import java.awt.*;

public class MJLabel extends JLabel {
    public MJLabel() {
        super();
    }

    public MJLabel(Icon icon) {
        super(icon);
    }

    public MJLabel(String text) {
        super(text);
    }
}
