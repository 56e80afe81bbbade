// Stand-in for the host's MJTextField: text field, a Swing text field.
package com.mathworks.mwswing;

import javax.swing.*;
import java.awt.*;

public class MJTextField extends JTextField {
    public MJTextField(String text, int columns) {
        super(text, columns);
    }
}
