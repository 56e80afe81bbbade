/*
 * Describes one permissible type of a driver property: a data-type code and a constraint code,
 * each an index into DATA_TYPES or CONSTRAINTS, plus a numeric range, numeric enumerations and
 * string key/value enumerations. setDataType resets a constraint the new type cannot carry, and
 * isValidValue checks a typed-in value against whichever of these the two codes select. The
 * dependent property name and value are stored as given, with null mapped to an empty string.
 * clone copies every field except the parent property, which DriverProperty.clone sets on each
 * copy it makes.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import java.io.Serializable;
import java.util.Vector;

/**
 * One permissible type of a driver property: a data type (0 Double, 1 String, 2 Boolean, 3 Any)
 * with a constraint (0 Bounded by a range, 1 Enumeration, 2 None), and optionally the value of
 * another (enumerated) property it applies under.
 */
public class DriverDataType implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * The index of each name is the code stored in dataType, and the names are what the driver
     * file holds; setDataType(String) maps them back case-insensitively.
     */
    public static final String[] DATA_TYPES = {"Double", "String", "Boolean", "Any"};
    public static final String[] CONSTRAINTS = {"Bounded", "Enumeration", "None"};

    private int dataType;
    private int constraintType;
    /**
     * Both bounds start at 0.0, so a Bounded Double whose range is never set accepts only zero:
     * "0" passes and "1" fails. A null bound leaves that side open in isValidValue.
     */
    private Double rangeMin = 0.0;
    private Double rangeMax = 0.0;
    private Vector<Double> doubleEnums = new Vector<Double>();
    /**
     * Keys and values are parallel vectors: key i pairs with value i. Each add, set and remove
     * method touches only one of them, so callers must change both to keep them aligned. Only the
     * keys are counted and checked by isValidValue.
     */
    private Vector<String> stringEnumKeys = new Vector<String>();
    private Vector<String> stringEnumVals = new Vector<String>();
    private String dependentPropertyName = "";
    private String dependentPropertyValue = "";
    /**
     * Set by the owning property; clone leaves it null on the copy.
     */
    private DriverProperty parentProperty;

    /** A Double without constraint. */
    public DriverDataType() {
        this(0, 2);
    }

    public DriverDataType(int dataType, int constraintType) {
        this.dataType = dataType;
        this.constraintType = constraintType;
    }

    public void setParentProperty(DriverProperty property) {
        parentProperty = property;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int type) {
        dataType = type;
        // Booleans and Any take no constraint, Strings no range.
        if (type >= 2 || (type == 1 && constraintType == 0)) {
            constraintType = 2;
        }
    }

    public void setDataType(String type) {
        setDataType(indexOf(DATA_TYPES, type));
    }

    public String getDataTypeString() {
        return DATA_TYPES[dataType];
    }

    public int getConstraintType() {
        return constraintType;
    }

    public void setConstraintType(int type) {
        // No check against the data type here, so a constraint set after setDataType stands as
        // given.
        constraintType = type;
    }

    public void setConstraintType(String type) {
        setConstraintType(indexOf(CONSTRAINTS, type));
    }

    public String getConstraintString() {
        return CONSTRAINTS[constraintType];
    }

    /**
     * The match ignores case, so "double" gives 0. A name not in the list throws, which stops
     * whatever is reading it.
     */
    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown value: " + name);
    }

    public void setRange(double min, double max) {
        rangeMin = min;
        rangeMax = max;
    }

    public Double getRangeMin() {
        return rangeMin;
    }

    public void setRangeMin(Double min) {
        rangeMin = min;
    }

    public Double getRangeMax() {
        return rangeMax;
    }

    public void setRangeMax(Double max) {
        rangeMax = max;
    }

    public void addDoubleEnum(Double value) {
        doubleEnums.add(value);
    }

    public Double getDoubleEnum(int index) {
        return doubleEnums.get(index);
    }

    public void setDoubleEnum(Double value, int index) {
        doubleEnums.set(index, value);
    }

    public void removeDoubleEnum(int index) {
        doubleEnums.remove(index);
    }

    public int getDoubleEnumCount() {
        return doubleEnums.size();
    }

    public void addStringEnumKey(String key) {
        stringEnumKeys.add(key);
    }

    public void addStringEnumVal(String value) {
        stringEnumVals.add(value);
    }

    public String getStringEnumKey(int index) {
        return stringEnumKeys.get(index);
    }

    public String getStringEnumVal(int index) {
        return stringEnumVals.get(index);
    }

    public void setStringEnumKey(String key, int index) {
        stringEnumKeys.set(index, key);
    }

    public void setStringEnumVal(String value, int index) {
        stringEnumVals.set(index, value);
    }

    public void removeStringEnumKey(int index) {
        stringEnumKeys.remove(index);
    }

    public void removeStringEnumVal(int index) {
        stringEnumVals.remove(index);
    }

    public int getStringEnumKeyCount() {
        return stringEnumKeys.size();
    }

    public String getDependentPropertyName() {
        return dependentPropertyName;
    }

    public void setDependentPropertyName(String name) {
        dependentPropertyName = name == null ? "" : name;
    }

    public String getDependentPropertyValue() {
        return dependentPropertyValue;
    }

    public void setDependentPropertyValue(String value) {
        dependentPropertyValue = value == null ? "" : value;
    }

    /**
     * Whether value is a value of this type: a number in range or in the enumeration, one of the
     * string keys, on/off, or anything for Any and unconstrained Strings.
     */
    public boolean isValidValue(String value) {
        switch (dataType) {
        case 0:
            double d;
            try {
                // The value is trimmed first, so " 3.5 " parses; text that is not a number is
                // simply invalid.
                d = Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                return false;
            }
            if (constraintType == 0) {
                // Both bounds are inclusive: with min 1 and max 5, "5" passes and "5.01" fails.
                return (rangeMin == null || d >= rangeMin) && (rangeMax == null || d <= rangeMax);
            } else if (constraintType == 1) {
                // Vector.contains uses Double.equals on the boxed value, so "2" (parsed as 2.0)
                // matches an enumerated 2.0 exactly, with no tolerance.
                return doubleEnums.contains(d);
            }
            return true;
        case 1:
            if (constraintType == 1) {
                for (String key : stringEnumKeys) {
                    // Only the keys are compared, ignoring case; the paired values play no part.
                    if (key.equalsIgnoreCase(value)) {
                        return true;
                    }
                }
                return false;
            }
            // A String whose constraint is not Enumeration accepts any text.
            return true;
        case 2:
            // Only "on" or "off" in any case; "true" and "1" are rejected.
            return value.equalsIgnoreCase("on") || value.equalsIgnoreCase("off");
        default:
            // Any, and any code outside 0 to 2, accepts every value.
            return true;
        }
    }

    @Override
    public Object clone() {
        // The vectors are copied, so editing the copy's enumerations leaves the original
        // unchanged; the Double and String elements themselves are immutable and shared.
        DriverDataType copy = new DriverDataType(dataType, constraintType);
        copy.rangeMin = rangeMin;
        copy.rangeMax = rangeMax;
        copy.doubleEnums = new Vector<Double>(doubleEnums);
        copy.stringEnumKeys = new Vector<String>(stringEnumKeys);
        copy.stringEnumVals = new Vector<String>(stringEnumVals);
        copy.dependentPropertyName = dependentPropertyName;
        copy.dependentPropertyValue = dependentPropertyValue;
        return copy;
    }
}
