package com.mathworks.toolbox.testmeas.guiutil;

import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;

/**
 * A text field for a number in [min, max]. When it loses focus with a value out of range, or not
 * a number, it shows a message naming the field and its range and restores the last valid value.
 */
public class RangeTextField extends MJTextField {

    private static final long serialVersionUID = 1L;
    private final double min;
    private final double max;
    private final String label;
    private boolean okToBeEmpty = false;
    private String lastValid;

    public RangeTextField(String name, double min, double max, String text) {
        super(text);
        setName(name);
        label = name.replaceAll(":$", "");
        this.min = min;
        this.max = max;
        lastValid = text;
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                if (isValidValue()) {
                    lastValid = getText();
                } else {
                    // A button pressed to leave the field does nothing: it would act on the restored value.
                    if (e.getOppositeComponent() instanceof AbstractButton) {
                        ButtonModel button = ((AbstractButton) e.getOppositeComponent()).getModel();
                        button.setArmed(false);
                        button.setPressed(false);
                    }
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

    /** Restores the last valid value and shows a message naming the field and its range. */
    public void error() {
        setText(lastValid);
        DecimalFormat number = new DecimalFormat("0.###");
        TMStringUtil.error(this, "Invalid Value",
            label + " must be a number from " + number.format(min) + " to " + number.format(max) + ".");
    }
}
