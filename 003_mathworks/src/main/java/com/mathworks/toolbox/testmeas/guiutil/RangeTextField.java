package com.mathworks.toolbox.testmeas.guiutil;

import com.mathworks.mwswing.MJTextField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * A text field for a number in [min, max]. When it loses focus with a value out of range, or not
 * a number, it restores the last valid value.
 */
public class RangeTextField extends MJTextField {

    private static final long serialVersionUID = 1L;
    private final double min;
    private final double max;
    private boolean okToBeEmpty = false;
    private String lastValid;

    public RangeTextField(String name, double min, double max, String text) {
        super(text);
        setName(name);
        this.min = min;
        this.max = max;
        lastValid = text;
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                if (isValidValue()) {
                    lastValid = getText();
                } else {
                    error();
                }
            }
        });
    }

    public void setOKToBeEmpty(boolean ok) {
        okToBeEmpty = ok;
    }

    public boolean isValidValue() {
        String text = getText().trim();
        if (text.length() == 0) {
            return okToBeEmpty;
        }
        try {
            double value = Double.parseDouble(text);
            return value >= min && value <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Flags the bad entry and restores the last valid value. */
    public void error() {
        getToolkit().beep();
        setText(lastValid);
    }
}
