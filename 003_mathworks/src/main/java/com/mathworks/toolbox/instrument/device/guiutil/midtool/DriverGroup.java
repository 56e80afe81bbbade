package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.instrument.device.drivers.xml.PropertyGroupDefinition;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;
import com.mathworks.toolbox.instrument.device.icdevice.ICDevice;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * DriverGroup manages the model of a group associated with an instrument
 * driver.
 *
 */
public class DriverGroup implements DriverModelListener, Serializable {

    private static final long serialVersionUID = 1L;

    /** Group name in the driver for properties not assigned to a group. */
    public static final String sDeviceGroupName = "parent";

    /* Group name */
    private String name = "";

    /* Command template used to access group properties */
    private String command = "";

    /* Help text for the group */
    private String helpText = "";

    /* Maps 1-based ID to property name. */
    private Hashtable<Integer, String> idMappings = new Hashtable<Integer, String>();

    /* Properties associated with the group */
    private Vector<Object> properties = new Vector<Object>();

    /* Functions associated with the group */
    private Vector<DriverFunction> functions = new Vector<DriverFunction>();

    /* Listeners */
    private Vector<Object> fChangeListeners = new Vector<Object>();

    /* Driver Model */
    private DriverModel fModel;

    /**
     * Creates an instance of DriverGroup.
     */
    public DriverGroup(final String propertyGroup) {
        // Every new group starts with ID 1, so "channel" starts as {1="channel1"}. No listener
        // exists yet to receive the change event.
        name = propertyGroup;

        // Make sure there is always a 1 based mapping
        addMapping(name + "1");
    }

    /**
     * Creates an instance of DriverGroup.
     */
    public DriverGroup(final PropertyGroupDefinition propertyGroup) {
        // The definition's mapping table becomes this group's table. An empty table gets ID 1 =
        // name + "1", the same value as the String constructor.
        name = propertyGroup.getName();
        idMappings = propertyGroup.getMappings();
        if(idMappings.isEmpty()) {
           addMapping(name + 1);
        }
    }

    /**
     * Creates an instance of DriverGroup.
     */
    public static DriverGroup createFromIviInfo(final String name, final String helpText) {
        // Update the group name if it matches with one of the
        // base property names.
        String groupName = null;
        String tempName = name;
        // A name equal to any BASE_PROPS entry, ignoring case, is prefixed with "Instrument". The
        // original spelling is kept after the prefix.
        for (int i = 0; i < ICDevice.BASE_PROPS.length; i++) {
            if (ICDevice.BASE_PROPS[i].equalsIgnoreCase(tempName)) {
                groupName = "Instrument";
                groupName = groupName + tempName;
                tempName = groupName;
                break;
            }
        }
        // Set the group name
        DriverGroup group = new DriverGroup(tempName);
        group.setHelpText(helpText);
        return group;
    }

    /**
     * Sets the group name.
     *
     * @param newName the new name.
     */
    public void setName(final String newName) {
        // newName must not be null. An unchanged name fires no event.
        if (newName.equals(name)) {
            return;
        }
        String oldName = name;
        name = newName;
        fireGroupNameChangedEvent(oldName);
    }

    /**
     * Returns the group name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the associated DriverModel.
     */
    public DriverModel getDriverModel() {
        return fModel;
    }

    /**
     * Set the associated DriverModel.
     */
    public void setDriverModel(final DriverModel model) {
        fModel = model;
    }

    /**
     * Returns the name for GUI display.
     */
    public String getDisplayName() {

        // Uppercase the first letter of every group
        if (name.length() > 0) {
            // Only the first character is uppercased, so "parent" shows as "Parent". An empty name
            // is returned unchanged.
            return name.substring(0, 1).toUpperCase() + name.substring(1);
        } else {
            return name;
        }
    }

    /**
     * Returns the group display name.
     */
    @Override
    public String toString() {
        return getDisplayName();
    }

    /**
     * Returns the help text.
     */
    public String getHelpText() {
        return helpText;
    }

    /**
     * Sets the help text.
     *
     * @param newText the new help text.
     */
    public void setHelpText(final String newText) {
        if (!helpText.equals(newText)) {
            helpText = newText;
            fireGroupChangedEvent();
        }
    }

    /**
     * Returns the number of elements in the group.
     */
    public int getSize() {
        // Reports at least 1, even when the table is empty.
        return Math.max(1, idMappings.size());
    }

    /**
     * Sets the command string for this group.
     *
     * @param newCommand the new command string.
     */
    public void setCommand(final String newCommand) {
        if (!command.equals(newCommand)) {
            command = newCommand;
            fireGroupChangedEvent();
        }
    }

    /**
     * Returns the command string for this group.
     */
    public String getCommand() {
        return command;
    }

    /**
     * Sets the ID mappings for the group.
     *
     * @param mappings the new id mappings.
     */
    public void setIdMappings(final Hashtable<Integer, String> mappings) {
        // Null clears the current table in place. A non-null table is stored by reference, and
        // only when its size, key set or values differ.
        if (mappings == null) {
            if (!idMappings.isEmpty()) {
                idMappings.clear();
                fireGroupChangedEvent();
            }
            return;
        }
        if (mappings.size() != idMappings.size()) {
            idMappings = mappings;
            fireGroupChangedEvent();
            return;
        }
        if (!idMappings.keySet().containsAll(mappings.keySet()) ||
            !mappings.keySet().containsAll(idMappings.keySet())) {
            idMappings = mappings;
            fireGroupChangedEvent();
            return;
        }
        Enumeration e = idMappings.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            // Values are compared with equals(). Key sets are already known to be equal here, so
            // get() on both sides finds an entry.
            if (!idMappings.get(key).equals(mappings.get(key))) {
                idMappings = mappings;
                fireGroupChangedEvent();
                return;
            }
        }
    }

    /**
     * Returns the ID mappings for the group.
     */
    public Hashtable<Integer, String> getIdMappings() {
        return idMappings;
    }

    /**
     * Returns the mapping at the specified index.
     */
    public String getMapping(final int index) {
        // Returns null for an ID that has no mapping.
        return idMappings.get(new Integer(index));
    }

    /**
     * Sets the mapping at the specified index.
     *
     * @param index the index of the mapping to set.
     * @param newMapping the new mapping.
     */
    public void setMapping(final int index, final String newMapping) {
        // Unknown IDs are ignored, so setMapping never adds an entry. A null or empty mapping
        // removes the ID and shifts later ones down.
        if (idMappings.containsKey(new Integer(index))) {
            // If no mapping specified, then we remove/shift elements from the Hash
            if (newMapping == null || newMapping.length() == 0) {
                removeMapping(index);
                fireGroupChangedEvent();
            } else if (!newMapping.equals(idMappings.get(new Integer(index)))) {
                idMappings.put(new Integer(index), newMapping);
                fireGroupChangedEvent();
            }
        }
    }

    /**
     * Adds a mapping to the group.
     */
    public void addMapping(final String mappedName) {

        // Empty mapping names are ignored.
        if (mappedName == null || mappedName.length() == 0) {
            return;
        }
        // The new key is size + 1, which appends correctly only while keys run 1..size without
        // gaps. removeMapping keeps them contiguous. {1, 2} gets key 3.
        idMappings.put(new Integer(idMappings.size() + 1), mappedName);
        fireGroupChangedEvent();
    }

    /**
     * Removes the specified mapping.
     */
    public void removeMapping(final int index) {

        // Remove this mapping, and move other mappings up by 1.
        for (int i = index; i < idMappings.size(); i++) {
            setMapping(i, getMapping(i + 1));
        }
        idMappings.remove(new Integer(idMappings.size()));
        fireGroupChangedEvent();
    }

    //==========================================================================
    // Property Management
    //==========================================================================

    /**
     * Returns true if this DriverGroup represents the parent DriverGroup that is the
     * top of the device group hierarchy. This indicates that this group manages
     * DriverProperties that are not positioned in a hierarchy under a specially
     * defined group, such as a table group.
     */
    public boolean isParentGroup() {
        // The comparison with "parent" is case-sensitive.
        return (name.equals(sDeviceGroupName));
    }

    /**
     * Returns the properties.
     */
    public Vector<Object> getProperties() {
        return properties;
    }

    /**
     * Returns Vector of DriverProperty names.
     */
    public Vector<String> getPropertyNames() {
        Vector<String> propertyNames = new Vector<String>();
        for (int n = 0; n < properties.size(); n++) {
            // Every element must be a DriverProperty, or the cast throws.
            propertyNames.add((((DriverProperty) properties.get(n)).getName()));
        }
        return propertyNames;
    }

    /**
     * Adds a DriverProperty to this group.
     *
     * @param prop the DriverProperty to add.
     * @return the index of the added DriverProperty in the list.
     */
    public int add(final DriverProperty prop) {

        // Get the appropriate index to put this property. 
        // This will be the last index if not found in current list.
        int index = properties.size();
        // The property goes before the first name that sorts after it, ignoring case. Equal names
        // go after existing ones: "b" into [a, B, c] lands at index 2.
        for (int i = 0; i < properties.size(); i++) {

            // Insert at the alphabetical point
            DriverProperty temp = (DriverProperty) properties.get(i);
            // The group registers as a listener after insertion. A later rename (type 10) then
            // re-sorts the property here.
            if ((prop.getName().compareToIgnoreCase(temp.getName()) < 0)) {
                index = i;
                break;
            }
        }
        // Add the property at the specified index
        properties.insertElementAt(prop, index);

        // Update property group
        prop.setGroup(this);

        // Add this DriverGroup as a listener to the DriverProperty.
        prop.addDriverModelListener(this);

        // Return the index of the added property. This is so the GUI can
        // update at the appropriate point in addition to updating the
        // model.
        return index;
    }

    /**
     * Returns 1 if there is a Property name with the specified string,
     * otherwise 0.
     */
    public int isValidPropertyName(final String str) {

        // Make sure name is not already used
        for (int n = 0; n < properties.size(); n++) {
            String temp = ((DriverProperty) properties.get(n)).getName();
            if (str.compareToIgnoreCase(temp) == 0) {
                // 1 means the name is already used, ignoring case; 0 means it is free.
                return 1; // Property name with string already exists
            }
        }
        return 0;
    }

    /**
     * Removes the specified DriverProperty from this group.
     */
    public void remove(final DriverProperty prop) {
        // Only the list entry is removed. This group stays registered as a listener of the
        // property.
        properties.remove(prop);
    }

    //==========================================================================
    // Function Management
    //==========================================================================

    /**
     * Returns the functions.
     */
    public Vector<DriverFunction> getFunctions() {
        return functions;
    }

    /**
     * Returns Vector of DriverFunction names.
     */
    public Vector<String> getFunctionNames() {
        Vector<String> functionNames = new Vector<String>();
        for (int n = 0; n < functions.size(); n++) {
            functionNames.add(functions.get(n).getName());
        }
        return functionNames;
    }

    /**
     * Adds a DriverFunction to this group.
     *
     * @param func the DriverFunction to add.
     * @return the index of the added DriverFunction in the list.
     */
    public int add(final DriverFunction func) {

        // Get the appropriate index to put this function.
        // This will be the last index if not found in current list.
        int index = functions.size();
        // The same ordering rule as for properties applies. Equal names, ignoring case, go after
        // existing ones.
        for (int i = 0; i < functions.size(); i++) {

            // Insert at the alphabetical point
            DriverFunction temp = functions.get(i);
            if ((func.getName().compareToIgnoreCase(temp.getName()) < 0)) {
                index = i;
                break;
            }
        }

        // Add the function at the specified index
        functions.insertElementAt(func, index);

        // Update function group
        func.setGroup(this);

        // Add this DriverGroup as a listener to the DriverFunction.
        func.addDriverModelListener(this);

        // Return the index of the added function  This is so the GUI can
        // update at the appropriate point in addition to updating the
        // model.
        return index;
    }

    /**
     * Returns 1 if there is a Function name with the specified string,
     * otherwise 0.
     */
    public int isValidFunctionName(final String str) {

        // Make sure name is not already used
        for (int n = 0; n < functions.size(); n++) {
            String temp = functions.get(n).getName();
            if (str.compareToIgnoreCase(temp) == 0) {
                // 1 means the function name is already used, ignoring case; 0 means it is free.
                return 1; // Function name already exists
            }
        }
        return 0;
    }

    /**
     * Removes the specified DriverFunction from this group.
     */
    public void remove(final DriverFunction func) {
        // Only the list entry is removed. This group stays registered as a listener of the
        // function.
        functions.remove(func);
    }

    /**
     * Merges the contents of the provided group with this group.
     */
    public void merge(final DriverGroup group, final boolean mergeSettings) {
        // The same objects are added here, re-pointed to this group and given this group as
        // listener. They stay in the other group's lists.
        Vector props = group.getProperties();
        for (int i = 0; i < props.size(); i++) {
            add((DriverProperty) props.get(i));
        }

        Vector funcs = group.getFunctions();
        for (int i = 0; i < funcs.size(); i++) {
            add((DriverFunction) funcs.get(i));
        }
        // Only with mergeSettings are the command string and mapping table taken over.
        if (mergeSettings) {
            setCommand(group.getCommand());
            setIdMappings(group.getIdMappings());
        }
    }

    //==========================================================================
    // Driver Model Support
    //==========================================================================

    /**
     * (DriverModelListener) Callback for events from the properties and
     * functions of this group.
     */
    @Override
    public void driverStateChanged(final DriverModelEvent event) {
        // Types 9 and 13 are forwarded. Types 10 and 14 re-sort a renamed property or function
        // first. All other types are ignored.
        switch (event.getType()) {
        // These events are merely routed to the listeners of this group.
        case 9:
        case 13:
            refireDriverModelEvent(event);
            break;
        // Remove the specified property and re-insert it.
        case 10: {
            // The source must be a DriverProperty. It is removed before the scan so it is not
            // compared with itself.
            DriverProperty dp = (DriverProperty) event.getSource();
            if (!properties.remove(dp)) {
                break;
            }

            // Get the appropriate index to put this property.
            // This will be the last index if not found in current list.
            int index = properties.size();
            for (int i = 0; i < properties.size(); i++) {
                DriverProperty temp = (DriverProperty) properties.get(i);
                if ((dp.getName().compareToIgnoreCase(temp.getName()) < 0)) {
                    index = i;
                    break;
                }
            }

            // Add the property at the specified index
            properties.insertElementAt(dp, index);
            refireDriverModelEvent(event);
        }
        break;
        // Remove the specified function and re-insert it.
        case 14: {
            // The source must be a DriverFunction. It is removed before the scan so it is not
            // compared with itself.
            DriverFunction df = (DriverFunction) event.getSource();
            if (!functions.remove(df)) {
                break;
            }

            // Get the appropriate index to put this function.
            // This will be the last index if not found in current list.
            int index = functions.size();
            for (int i = 0; i < functions.size(); i++) {
                DriverFunction temp = functions.get(i);
                if ((df.getName().compareToIgnoreCase(temp.getName()) < 0)) {
                    index = i;
                    break;
                }
            }

            // Add the function at the specified index
            functions.insertElementAt(df, index);
            refireDriverModelEvent(event);
        }
        break;
        }
    }

    /**
     * Adds the specified DriverModelListener to this object. If the listener is
     * already present, it will not be added again.
     */
    public void addDriverModelListener(final DriverModelListener l) {
        if (!fChangeListeners.contains(l)) {
            fChangeListeners.add(l);
        }
    }

    /**
     * Removes the specified DriverModelListener from this object.
     */
    public void removeDriverModelListener(final DriverModelListener l) {
        fChangeListeners.remove(l);
    }

    /**
     * Routes the specified DriverModelEvent to all listeners.
     */
    private void refireDriverModelEvent(final DriverModelEvent event) {
        // The same event object is passed on, so its source stays the property or function, not
        // this group.
        for (int i = 0; i < fChangeListeners.size(); i++) {
            ((DriverModelListener) fChangeListeners.get(i)).driverStateChanged(event);
        }
    }

    /**
     * Fires a DriverModelEvent to notify listeners of a group change.
     */
    private void fireGroupChangedEvent() {
        // Notify all listeners that have registered interest for
        // notification on group change.
        DriverModelEvent evt = new DriverModelEvent(this, 5, null, 0);

        // Simply assign it to all listeners.
        for (int i = 0; i < fChangeListeners.size(); i++) {
            ((DriverModelListener) fChangeListeners.get(i)).driverStateChanged(evt);
        }
    }

    /**
     * Fires a DriverModelEvent to notify listeners the group name changed.
     */
    private void fireGroupNameChangedEvent(final String oldName) {
        // Notify all listeners that have registered interest for
        // notification on group change.
        DriverModelEvent evt = new DriverModelEvent(this, 6, oldName, 0);

        // Simply assign it to all listeners.
        for (int i = 0; i < fChangeListeners.size(); i++) {
            ((DriverModelListener) fChangeListeners.get(i)).driverStateChanged(evt);
        }
    }
}
