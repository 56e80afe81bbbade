package com.mathworks.toolbox.instrument.device;

/**
 * The description of one property of a device object, as its help shows it: name, type, the
 * constraint ("none", "enum", "bounded"), the values an enumerated one takes, its default value,
 * and when it is read-only ("never", "while open", "always").
 */
public class PropertyInfo {

    public String name;
    public String type;
    public String constraint;
    public Object constraintValue;
    public Object defaultValue;
    public String readOnly;

    public PropertyInfo(String name, String type, String constraint, Object constraintValue, Object defaultValue,
                        String readOnly) {
        this.name = name;
        this.type = type;
        this.constraint = constraint;
        this.constraintValue = constraintValue;
        this.defaultValue = defaultValue;
        this.readOnly = readOnly;
    }
}
