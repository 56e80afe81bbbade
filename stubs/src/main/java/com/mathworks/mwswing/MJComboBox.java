// Stand-in for the host's combo box (a plain JComboBox).
package com.mathworks.mwswing;

import java.util.Vector;

import javax.swing.JComboBox;

public class MJComboBox extends JComboBox {

    public MJComboBox() {
    }

    public MJComboBox(Object[] items) {
        super(items);
    }

    public MJComboBox(Vector<?> items) {
        super(items);
    }
}
