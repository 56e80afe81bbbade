package com.mathworks.toolbox.instrument.device.drivers.xml;

/**
 * A property of a driver file, as far as the driver's users ask about it.
 */
public class PropertyDefinition {

    private final String readOnly;

    public PropertyDefinition(String readOnly) {
        this.readOnly = readOnly;
    }

    /** When the property is read-only: "never", "while open" or "always". */
    public String getReadOnly() {
        return readOnly;
    }
}
