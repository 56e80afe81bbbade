// Stand-in for the host's text field class (a plain JTextField).
package com.mathworks.mwswing;

import javax.swing.JTextField;

public class MJTextField extends JTextField {

    public MJTextField() {
    }

    public MJTextField(String text) {
        super(text);
    }

    public MJTextField(int columns) {
        super(columns);
    }

    public MJTextField(String text, int columns) {
        super(text, columns);
    }
}
