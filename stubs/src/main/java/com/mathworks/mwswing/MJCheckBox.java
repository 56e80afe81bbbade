// Stand-in for the host's MJCheckBox: a Swing JCheckBox.
package com.mathworks.mwswing;

import javax.swing.JCheckBox;

public class MJCheckBox extends JCheckBox {
    public MJCheckBox() {
    }

    public MJCheckBox(String text) {
        super(text);
    }
}
