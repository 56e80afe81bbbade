// Stand-in for the host's multi-line label: a read-only, wrapping text area that looks like a label.
package com.mathworks.mwswing;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MJMultilineLabel extends JTextArea {

    public MJMultilineLabel(String text) {
        super(text);
        setEditable(false);
        setOpaque(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setFont(UIManager.getFont("Label.font"));
    }
}
