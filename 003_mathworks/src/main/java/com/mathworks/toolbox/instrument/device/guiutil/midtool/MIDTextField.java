package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.mwswing.MJTextField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * A text field of the driver editor. In mode 0 it takes any text; in mode 1 a number in
 * [min, max]: when it loses focus with anything else, it beeps and restores the last valid entry.
 */
public class MIDTextField extends MJTextField {

    private static final long serialVersionUID = 1L;

    public static final int TEXT_MODE = 0;

    private int fMode = TEXT_MODE;
    private double fMin = Double.NEGATIVE_INFINITY;
    private double fMax = Double.POSITIVE_INFINITY;
    private boolean fOKToBeEmpty = true;
    private String fLastValid;

    public MIDTextField(String name, double value) {
        super(String.valueOf(value));
        setName(name);
        fLastValid = getText();
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                if (isValidValue()) {
                    fLastValid = getText();
                } else {
                    getToolkit().beep();
                    setText(fLastValid);
                }
            }
        });
    }

    public void setMode(int mode) {
        fMode = mode;
    }

    public void setMin(double min) {
        fMin = min;
    }

    public void setMax(double max) {
        fMax = max;
    }

    public void setOKToBeEmpty(boolean ok) {
        fOKToBeEmpty = ok;
    }

    public void setText(String text) {
        super.setText(text);
        fLastValid = text;
    }

    /** Whether the entry suits the mode (and, for numbers, the range). */
    public boolean isValidValue() {
        String text = getText().trim();
        if (text.length() == 0) {
            return fOKToBeEmpty;
        }
        if (fMode == TEXT_MODE) {
            return true;
        }
        try {
            double d = Double.parseDouble(text);
            return d >= fMin && d <= fMax;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
