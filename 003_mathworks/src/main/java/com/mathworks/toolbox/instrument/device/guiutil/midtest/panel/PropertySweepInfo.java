package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverDataType;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverProperty;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Vector;

/**
 * A Properties Sweep step: sets the property to each value its driver permits and reads each back.
 */
public class PropertySweepInfo extends StepInfo {

    public PropertySweepInfo() {
        super("Properties Sweep");
    }

    protected String getTargetTag() {
        return "Property";
    }

    /**
     * The values a sweep of the property tests, as host-language literals: every enumerated value,
     * on and off, and count evenly spaced values over each bounded range (its minimum for a count
     * of one). Unbounded types add none.
     */
    public static Vector<String> getValues(DriverProperty property, int count) {
        Vector<String> values = new Vector<String>();
        for (DriverDataType type : property.getPropertyTypes()) {
            if (type.getDataType() == 0 && type.getConstraintType() == 0
                    && type.getRangeMin() != null && type.getRangeMax() != null) {
                double min = type.getRangeMin();
                double step = count > 1 ? (type.getRangeMax() - min) / (count - 1) : 0;
                for (int i = 0; i < count; i++) {
                    values.add(number(min + i * step));
                }
            } else if (type.getDataType() == 0 && type.getConstraintType() == 1) {
                for (int i = 0; i < type.getDoubleEnumCount(); i++) {
                    values.add(number(type.getDoubleEnum(i)));
                }
            } else if (type.getDataType() == 1 && type.getConstraintType() == 1) {
                for (int i = 0; i < type.getStringEnumKeyCount(); i++) {
                    values.add(SetupPanel.quote(type.getStringEnumKey(i)));
                }
            } else if (type.getDataType() == 2) {
                values.add("'on'");
                values.add("'off'");
            }
        }
        return values;
    }

    /** A number as the host language writes it, to 12 significant digits: 5.0005, 10. */
    private static String number(double d) {
        return new BigDecimal(d).round(new MathContext(12)).stripTrailingZeros().toPlainString();
    }
}
