// Stand-in for the host's MJComboBox: a Swing JComboBox.
package com.mathworks.mwswing;

import javax.swing.JComboBox;

public class MJComboBox extends JComboBox {
    public MJComboBox() {
    }

    public MJComboBox(Object[] items) {
        super(items);
    }

    public MJComboBox(java.util.Vector<?> items) {
        super(items);
    }
}
