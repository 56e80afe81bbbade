/*
 * Each setter compares the new value with the current one and fires only on a real change; adding
 * or removing a permissible type always fires. Events go in order to every registered listener,
 * which is held in a transient list. After deserialization that list is null, so the first add
 * recreates it and fire does nothing until a listener is added. clone copies the settings and the
 * permissible types but not the listeners.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;

import java.io.Serializable;
import java.util.Vector;

/**
 * DriverProperty manages the model of a property of an instrument driver: how it is read and
 * written (instrument commands or M-code), its permissible types, default value, read-only mode
 * and help text. Each change fires a DriverModelEvent (type 9, or 10 with the old name for a
 * rename) to its listeners.
 */
public class DriverProperty implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    /** Read and written with instrument commands. */
    public static final int sCommandType = 0;

    /** Read and written by M-code. */
    public static final int sMCodeType = 1;

    /**
     * The name identifies the property inside its group; setName refuses empty names.
     */
    private String fName;
    private DriverGroup fGroup;
    private String fDescription = "";
    /**
     * An Object, so a default read from a file is a String while other callers may store any
     * object.
     */
    private Object fDefaultValue = "";
    /**
     * Read-only mode as text, one of "never", "while open" or "always".
     */
    private String fReadOnly = "never";
    private int fCodeType = sCommandType;
    private String fConfigureCommand = "";
    private String fQueryCommand = "";
    /**
     * Both start as M-code function templates set in the constructor, so a new M-code property has
     * a function header to edit.
     */
    private String fGetCode;
    private String fSetCode;
    private Vector<DriverDataType> fTypes = new Vector<DriverDataType>();
    /**
     * Transient: listeners are not serialized and are null after reading back.
     */
    private transient Vector<DriverModelListener> fChangeListeners = new Vector<DriverModelListener>();

    public DriverProperty(final String name, final DriverGroup group) {
        fName = name;
        fGroup = group;
        fGetCode = "function propertyValue = getProperty(obj, propertyName)\n"
            + "% For group properties, OBJ is the group object. For\n"
            + "% base device properties, OBJ is the device object.\n";
        fSetCode = "function set(obj, propertyName, propertyValue)\n"
            + "% For group properties, OBJ is the group object. For\n"
            + "% base device properties, OBJ is the device object.\n";
    }

    /**
     * Returns a copy: same group, settings and types (copied), no listeners.
     */
    @Override
    public Object clone() {
        // Built with the same name and group but a new, empty listener list, so the copy fires to
        // nobody until listeners are added.
        DriverProperty prop = new DriverProperty(fName, fGroup);
        prop.fDescription = fDescription;
        prop.fDefaultValue = fDefaultValue;
        prop.fReadOnly = fReadOnly;
        prop.fCodeType = fCodeType;
        prop.fConfigureCommand = fConfigureCommand;
        prop.fQueryCommand = fQueryCommand;
        prop.fGetCode = fGetCode;
        prop.fSetCode = fSetCode;
        for (DriverDataType type : fTypes) {
            // Each type is cloned and pointed at the new property, so editing the copy's types
            // leaves the original's untouched.
            DriverDataType copy = (DriverDataType) type.clone();
            copy.setParentProperty(prop);
            prop.fTypes.add(copy);
        }
        return prop;
    }

    public String getName() {
        return fName;
    }

    /** Sets the name if it is not empty; fires the rename event with the old name. */
    public void setName(final String newName) {
        // A null, empty or unchanged name is ignored and fires nothing.
        if (newName == null || newName.length() == 0 || newName.equals(fName)) {
            return;
        }
        String oldName = fName;
        fName = newName;
        // Event 10 carries the old name as its target; the new one can be read from the source
        // property.
        fire(10, oldName);
    }

    @Override
    public String toString() {
        return getName();
    }

    public DriverGroup getGroup() {
        return fGroup;
    }

    public void setGroup(final DriverGroup newGroup) {
        // Compared by identity, not by equals.
        if (newGroup != fGroup) {
            fGroup = newGroup;
            fireChanged();
        }
    }

    public String getDescription() {
        return fDescription;
    }

    public void setDescription(final String description) {
        if (!fDescription.equals(description)) {
            fDescription = description;
            fireChanged();
        }
    }

    public Object getDefaultValue() {
        return fDefaultValue;
    }

    public void setDefaultValue(final Object value) {
        // Compared with equals on the stored object, so the String "5" and the Integer 5 count as
        // different values.
        if (!fDefaultValue.equals(value)) {
            fDefaultValue = value;
            fireChanged();
        }
    }

    /** "never", "while open" or "always". */
    public String getReadOnly() {
        return fReadOnly;
    }

    public void setReadOnly(final String readOnly) {
        if (!fReadOnly.equals(readOnly)) {
            fReadOnly = readOnly;
            fireChanged();
        }
    }

    public int getCodeType() {
        return fCodeType;
    }

    public void setCodeType(final int type) {
        if (fCodeType != type) {
            fCodeType = type;
            fireChanged();
        }
    }

    public String getConfigureCommand() {
        return fConfigureCommand;
    }

    public void setConfigureCommand(final String command) {
        if (!fConfigureCommand.equals(command)) {
            fConfigureCommand = command;
            fireChanged();
        }
    }

    public String getQueryCommand() {
        return fQueryCommand;
    }

    public void setQueryCommand(final String command) {
        if (!fQueryCommand.equals(command)) {
            fQueryCommand = command;
            fireChanged();
        }
    }

    public String getGetCodeToEvaluate() {
        return fGetCode;
    }

    public void setGetCodeToEvaluate(final String code) {
        if (!fGetCode.equals(code)) {
            fGetCode = code;
            fireChanged();
        }
    }

    public String getSetCodeToEvaluate() {
        return fSetCode;
    }

    public void setSetCodeToEvaluate(final String code) {
        if (!fSetCode.equals(code)) {
            fSetCode = code;
            fireChanged();
        }
    }

    public Vector<DriverDataType> getPropertyTypes() {
        return fTypes;
    }

    public void addPropertyType(final DriverDataType type) {
        fTypes.add(type);
        // Fires even when the same type object is added a second time.
        fireChanged();
    }

    public void removePropertyType(final int index) {
        fTypes.remove(index);
        fireChanged();
    }

    /**
     * The values of the property's string enumerations, or null when it has none.
     */
    public Vector<String> getEnumValues() {
        Vector<String> values = null;
        for (DriverDataType type : fTypes) {
            // Only String types with an Enumeration constraint contribute their keys; the values
            // are not used.
            if (type.getDataType() == 1 && type.getConstraintType() == 1) {
                if (values == null) {
                    // The vector is made only on the first such type, so a property with none
                    // returns null, while one whose String enumeration has no keys returns an
                    // empty vector. With keys {a, b} and {c} on two types, the result is [a, b,
                    // c].
                    values = new Vector<String>();
                }
                for (int i = 0; i < type.getStringEnumKeyCount(); i++) {
                    values.add(type.getStringEnumKey(i));
                }
            }
        }
        return values;
    }

    /**
     * Whether value suits one of the property's types; any value suits a property without types.
     */
    public boolean isValidDefaultValue(final String value) {
        if (fTypes.isEmpty()) {
            return true;
        }
        for (DriverDataType type : fTypes) {
            // One matching type is enough: with a Double bounded 0 to 10 and a String enumeration
            // {auto}, "5" and "auto" pass and "x" fails.
            if (type.isValidValue(value)) {
                return true;
            }
        }
        return false;
    }

    public void addDriverModelListener(final DriverModelListener l) {
        // Recreates the list dropped by deserialization.
        if (fChangeListeners == null) {
            fChangeListeners = new Vector<DriverModelListener>();
        }
        // A listener already in the list is not added a second time, so it is called once per
        // event.
        if (!fChangeListeners.contains(l)) {
            fChangeListeners.add(l);
        }
    }

    private void fireChanged() {
        // Event 9 is a plain change and carries no target.
        fire(9, null);
    }

    private void fire(final int type, final Object target) {
        // With no list, after deserialization and before any listener is added, nothing is fired.
        if (fChangeListeners == null) {
            return;
        }
        // One event object is shared by all listeners, and they are called in the order they were
        // added.
        DriverModelEvent evt = new DriverModelEvent(this, type, target, 0);
        for (int i = 0; i < fChangeListeners.size(); i++) {
            fChangeListeners.get(i).driverStateChanged(evt);
        }
    }
}
