package com.mathworks.toolbox.instrument;

/**
 * The description of one property of an instrument object, as propinfo reports it: type,
 * constraint ("none", "enum", "bounded", ...), the constraint's values, default value, when it is
 * read-only ("never", "whileopen", "always"), whether it belongs to the interface (1) or to all
 * instrument objects (0), and whether it is visible (Instrument.VISIBLE) or hidden. A name with a
 * leading "f" is shown without it.
 */
public class ICProp {

    public String name;
    public String type;
    public String constraint;
    public Object constraintValue;
    public Object defaultValue;
    public String readOnly;
    public int interfaceSpecific;
    public int hidden;

    public ICProp(String name, String type, String constraint, Object constraintValue, Object defaultValue,
                  String readOnly, int interfaceSpecific, int hidden) {
        this.name = name;
        this.type = type;
        this.constraint = constraint;
        this.constraintValue = constraintValue;
        this.defaultValue = defaultValue;
        this.readOnly = readOnly;
        this.interfaceSpecific = interfaceSpecific;
        this.hidden = hidden;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setConstraintValue(Object[] constraintValue) {
        this.constraintValue = constraintValue;
    }
}
