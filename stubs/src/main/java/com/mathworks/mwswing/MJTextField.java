// Stand-in for the host's MJTextField: a Swing JTextField that can select its text on focus.
package com.mathworks.mwswing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JTextField;

public class MJTextField extends JTextField {
    private boolean fSelectAllOnFocus;

    public MJTextField() {
        init();
    }

    public MJTextField(String text) {
        super(text);
        init();
    }

    public MJTextField(int columns) {
        super(columns);
        init();
    }

    public MJTextField(String text, int columns) {
        super(text, columns);
        init();
    }

    private void init() {
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if (fSelectAllOnFocus) {
                    selectAll();
                }
            }
        });
    }

    public void setSelectAllOnFocus(boolean selectAll) {
        fSelectAllOnFocus = selectAll;
    }

}
