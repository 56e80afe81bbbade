// Stand-in for the host's MJTextArea: text area, a Swing text area.
package com.mathworks.mwswing;

import javax.swing.*;
import java.awt.*;

public class MJTextArea extends JTextArea {
    public MJTextArea() {
        super();
    }

    public MJTextArea(int rows, int columns) {
        super(rows, columns);
    }
}
