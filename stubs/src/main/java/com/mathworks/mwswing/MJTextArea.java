// Stand-in for the host's text area (a plain JTextArea).
package com.mathworks.mwswing;

import javax.swing.JTextArea;

public class MJTextArea extends JTextArea {

    public MJTextArea() {
    }

    public MJTextArea(String text) {
        super(text);
    }

    public MJTextArea(int rows, int columns) {
        super(rows, columns);
    }
}
