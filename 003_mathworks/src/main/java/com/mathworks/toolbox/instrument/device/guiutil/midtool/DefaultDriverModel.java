/*
 * Holds a whole instrument driver in memory: its summary, connect and disconnect settings,
 * standard commands, the groups that own its properties and functions, and the file it is saved
 * to. The setters for the summary, connect and command settings compare the new value with the old
 * (null counting as empty) and, only on a real change, mark the model dirty and send a state event
 * to the listeners. Adding or removing a group, property or function sends an event carrying the
 * item and a position, then a state event. The model also listens to each group it holds and
 * forwards that group's events the same way. save writes the model through DriverFileWriter and
 * clears the dirty mark, while setFile and save announce a state change without marking.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;
import com.mathworks.toolbox.instrument.device.icdevice.ICDevice;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.io.File;
import java.util.Vector;

/**
 * The driver model the driver editor edits, kept in a driver file (.mdd) that DriverFileWriter
 * writes and DriverFileReader reads. Every change marks it dirty and is passed on to its
 * listeners; saving clears the mark.
 */
public class DefaultDriverModel implements DriverModel, DriverModelListener {

    /**
     * Compared case-insensitively by getDocumentName and verifyExtension.
     */
    public static final String EXTENSION = ".mdd";

    /** Names a driver function may not take: the device object's own functions. */
    private static final String[] RESERVED_FUNCTIONS = {
        "connect", "delete", "devicereset", "disconnect", "disp", "display", "get", "geterror",
        "inspect", "instrhelp", "invoke", "methods", "propinfo", "selftest", "set"
    };

    /**
     * Null for models made by the constructors without a path; isValid is then false, and save
     * needs a file to write to.
     */
    private File fFile;
    /**
     * Set by changed() and fire(); cleared only by save() and at the end of the path constructor.
     */
    private boolean fDirty = false;
    private int fDriverType;
    private String fDriverName = "";
    private String fInstrumentType = "";
    private String fManufacturer = "";
    private String fModel = "";
    private String fVersion = "1.0";
    private int fConnectInitType = 0;
    private int fDisconnectType = 0;
    private String fCreateCode = "";
    private String fConnectCode = "";
    private String fDisconnectCode = "";
    /**
     * Replaced by a copy on each real change, so later edits a caller makes to the vector it
     * passed do not reach the model.
     */
    private Vector<String> fConnectCommands = new Vector<String>();
    private Vector<String> fDisconnectCommands = new Vector<String>();
    private String fIdentifyCommand = "";
    private String fResetCommand = "";
    private String fSelfTestCommand = "";
    private String fErrorCommand = "";
    /**
     * The constructor puts the parent group first; addGroup places every later group after slot 0
     * in case-insensitive name order.
     */
    private final Vector<DriverGroup> fGroups = new Vector<DriverGroup>();
    /**
     * Kept free of duplicates by addDriverModelListener.
     */
    private final Vector<DriverModelListener> fListeners = new Vector<DriverModelListener>();

    /** A new interface-object driver. */
    public DefaultDriverModel() {
        this(INTERFACE_DRIVER);
    }

    /** A new driver of the given type, holding only the parent group. */
    public DefaultDriverModel(int type) {
        fDriverType = type;
        // Uses addGroup rather than add, so creating the model fires no event and leaves it clean.
        addGroup(new DriverGroup(DriverGroup.sDeviceGroupName));
    }

    /**
     * The driver in the file at path (its type comes from the file); for a missing file, a new driver of the type
     * that is saved to that file.
     */
    public DefaultDriverModel(String path, int type) throws TMException {
        this(type);
        File file = new File(path);
        if (file.exists()) {
            Parser parser = new Parser(file.getAbsolutePath());
            parser.parse();
            new DriverFileReader(parser).fill(this);
            parser.dispose();
        }
        // Stored even when no file exists yet, so a later save writes to that path.
        fFile = file.getAbsoluteFile();
        // Cleared last, so a model just read from its file, or created for a missing one, starts
        // out unchanged.
        fDirty = false;
    }

    //==========================================================================
    // File
    //==========================================================================

    public File getFile() {
        return fFile;
    }

    public void setFile(File file) {
        fFile = file;
        // Announces the new file without marking the model dirty.
        fireStateChanged();
    }

    /** The full path of the file, or "" without one. */
    public String getFileName() {
        return fFile == null ? "" : fFile.getAbsolutePath();
    }

    /** The file's name (with or without the extension), or "untitled" without a file. */
    public String getDocumentName(boolean withExtension) {
        // For a file named "Scope.MDD" and withExtension false, the case-insensitive check strips
        // the last four characters and gives "Scope"; with no file the result is "untitled.mdd" or
        // "untitled".
        String name = fFile == null ? "untitled" + EXTENSION : fFile.getName();
        if (!withExtension && name.toLowerCase().endsWith(EXTENSION)) {
            name = name.substring(0, name.length() - EXTENSION.length());
        }
        return name;
    }

    /** The name with the driver extension added when it has none. */
    public String verifyExtension(String name) {
        // "scope" becomes "scope.mdd", while "scope.MDD" is returned as it is, because the test
        // ignores case.
        return name.toLowerCase().endsWith(EXTENSION) ? name : name + EXTENSION;
    }

    /** Whether the driver has a file to be saved to. */
    public boolean isValid() {
        return fFile != null;
    }

    public boolean isDirty() {
        return fDirty;
    }

    /** Writes the driver to its file. */
    public void save() {
        // Needs a file (see isValid). A write failure is rethrown as an unchecked
        // IllegalStateException and leaves the model dirty, since the flag is cleared only after
        // the write returns.
        try {
            new DriverFileWriter(this).writeXML(fFile.getAbsolutePath());
        } catch (TMException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        fDirty = false;
        // A plain state event rather than fire(), so saving does not mark the model dirty again.
        fireStateChanged();
    }

    //==========================================================================
    // Summary and initialization
    //==========================================================================

    public int getDriverType() {
        return fDriverType;
    }

    public void setDriverType(int type) {
        if (type != fDriverType) {
            fDriverType = type;
            changed();
        }
    }

    public String getDriverName() {
        return fDriverName;
    }

    public void setDriverName(String name) {
        if (differs(fDriverName, name)) {
            // Stores null as empty, matching how differs compares, so a later set to null or "" is
            // not seen as a change.
            fDriverName = name == null ? "" : name;
            changed();
        }
    }

    public String getInstrumentType() {
        return fInstrumentType;
    }

    public void setInstrumentType(String type) {
        if (differs(fInstrumentType, type)) {
            fInstrumentType = type == null ? "" : type;
            changed();
        }
    }

    public String getInstrumentManufacturer() {
        return fManufacturer;
    }

    public void setInstrumentManufacturer(String manufacturer) {
        if (differs(fManufacturer, manufacturer)) {
            fManufacturer = manufacturer == null ? "" : manufacturer;
            changed();
        }
    }

    public String getInstrumentModel() {
        return fModel;
    }

    public void setInstrumentModel(String model) {
        if (differs(fModel, model)) {
            fModel = model == null ? "" : model;
            changed();
        }
    }

    public String getInstrumentVersion() {
        return fVersion;
    }

    public void setInstrumentVersion(String version) {
        if (differs(fVersion, version)) {
            fVersion = version == null ? "" : version;
            changed();
        }
    }

    public int getConnectInitType() {
        return fConnectInitType;
    }

    public void setConnectInitType(int type) {
        if (type != fConnectInitType) {
            fConnectInitType = type;
            changed();
        }
    }

    public int getDisconnectType() {
        return fDisconnectType;
    }

    public void setDisconnectType(int type) {
        if (type != fDisconnectType) {
            fDisconnectType = type;
            changed();
        }
    }

    /** M-code run when the device object is created. */
    public String getCreateCode() {
        return fCreateCode;
    }

    public void setCreateCode(String code) {
        if (differs(fCreateCode, code)) {
            fCreateCode = code == null ? "" : code;
            changed();
        }
    }

    /** M-code run on connect (connect type 1). */
    public String getConnectCode() {
        return fConnectCode;
    }

    public void setConnectCode(String code) {
        if (differs(fConnectCode, code)) {
            fConnectCode = code == null ? "" : code;
            changed();
        }
    }

    /** M-code run on disconnect (disconnect type 1). */
    public String getDisconnectCode() {
        return fDisconnectCode;
    }

    public void setDisconnectCode(String code) {
        if (differs(fDisconnectCode, code)) {
            fDisconnectCode = code == null ? "" : code;
            changed();
        }
    }

    /** Instrument commands sent on connect (connect type 0). */
    public Vector<String> getConnectCommands() {
        // The model's own vector is returned, not a copy.
        return fConnectCommands;
    }

    public void setConnectCommands(Vector<String> commands) {
        // Vector.equals compares the elements in order, so passing a list with the same strings
        // fires nothing and leaves the dirty mark as it was.
        if (!fConnectCommands.equals(commands)) {
            fConnectCommands = new Vector<String>(commands);
            changed();
        }
    }

    /** Instrument commands sent on disconnect (disconnect type 0). */
    public Vector<String> getDisconnectCommands() {
        return fDisconnectCommands;
    }

    public void setDisconnectCommands(Vector<String> commands) {
        if (!fDisconnectCommands.equals(commands)) {
            fDisconnectCommands = new Vector<String>(commands);
            changed();
        }
    }

    public String getIdentifyCommand() {
        return fIdentifyCommand;
    }

    public void setIdentifyCommand(String command) {
        if (differs(fIdentifyCommand, command)) {
            fIdentifyCommand = command == null ? "" : command;
            changed();
        }
    }

    public String getResetCommand() {
        return fResetCommand;
    }

    public void setResetCommand(String command) {
        if (differs(fResetCommand, command)) {
            fResetCommand = command == null ? "" : command;
            changed();
        }
    }

    public String getSelfTestCommand() {
        return fSelfTestCommand;
    }

    public void setSelfTestCommand(String command) {
        if (differs(fSelfTestCommand, command)) {
            fSelfTestCommand = command == null ? "" : command;
            changed();
        }
    }

    public String getErrorCommand() {
        return fErrorCommand;
    }

    public void setErrorCommand(String command) {
        if (differs(fErrorCommand, command)) {
            fErrorCommand = command == null ? "" : command;
            changed();
        }
    }

    /**
     * Null counts as empty: with fDriverName "" a call to setDriverName(null) finds no difference,
     * so nothing is stored or fired.
     */
    private static boolean differs(String oldValue, String newValue) {
        return !(newValue == null ? "" : newValue).equals(oldValue);
    }

    //==========================================================================
    // Groups, properties and functions
    //==========================================================================

    public DriverGroup createGroup(String name) {
        // The items made here are not part of the model until they are passed to add.
        return new DriverGroup(name);
    }

    public DriverProperty createProperty(String name, DriverGroup group) {
        return new DriverProperty(name, group);
    }

    public DriverFunction createFunction(String name, DriverGroup group) {
        return new DriverFunction(name, group);
    }

    /** Adds the group after the parent group, in name order. */
    public void add(DriverGroup group) {
        int index = addGroup(group);
        // The event index leaves out the parent group: with groups [parent, "Alpha", "Gamma"],
        // adding "beta" inserts it at slot 2 and the event carries 1.
        fire(new DriverModelEvent(this, 3, group, index - 1));
    }

    private int addGroup(DriverGroup group) {
        int index = fGroups.size();
        // Starts at 1 so the parent group in slot 0 is never displaced. A name equal to an
        // existing one (ignoring case) goes after it, because only a negative compare result stops
        // the search.
        for (int i = 1; i < fGroups.size(); i++) {
            if (group.getName().compareToIgnoreCase(fGroups.get(i).getName()) < 0) {
                index = i;
                break;
            }
        }
        fGroups.insertElementAt(group, index);
        // The group gets a back reference to this model, and its own events come back through
        // driverStateChanged.
        group.setDriverModel(this);
        group.addDriverModelListener(this);
        return index;
    }

    /** Adds the property to its group (which must be in this model). */
    public void add(DriverProperty property) {
        // The group is found again by name in this model, ignoring case, and the event carries the
        // index that the group's add returns.
        DriverGroup group = getGroup(property.getGroup().getName());
        int index = group.add(property);
        fire(new DriverModelEvent(this, 7, property, index));
    }

    /** Adds the function to its group (which must be in this model). */
    public void add(DriverFunction function) {
        DriverGroup group = getGroup(function.getGroup().getName());
        int index = group.add(function);
        fire(new DriverModelEvent(this, 11, function, index));
    }

    public void remove(DriverGroup group) {
        // Only a group that was present fires an event; its listener is dropped, so its later
        // changes no longer reach the model.
        if (fGroups.remove(group)) {
            group.removeDriverModelListener(this);
            fire(new DriverModelEvent(this, 4, group, 0));
        }
    }

    public void remove(DriverProperty property) {
        property.getGroup().remove(property);
        // Fires whether or not the group held the property, with an index of 0.
        fire(new DriverModelEvent(this, 8, property, 0));
    }

    public void remove(DriverFunction function) {
        function.getGroup().remove(function);
        fire(new DriverModelEvent(this, 12, function, 0));
    }

    public DriverGroup getGroup(String name) {
        for (DriverGroup group : fGroups) {
            // Ignores case; the first match in group order wins.
            if (group.getName().equalsIgnoreCase(name)) {
                return group;
            }
        }
        return null;
    }

    public DriverGroup[] getGroups() {
        // A new array on each call, though the groups in it are the model's own.
        return fGroups.toArray(new DriverGroup[fGroups.size()]);
    }

    public Vector<String> getGroupNames() {
        Vector<String> names = new Vector<String>();
        for (DriverGroup group : fGroups) {
            names.add(group.getName());
        }
        return names;
    }

    public DriverProperty getProperty(String name, String groupName) {
        // Both the group name and the property name match ignoring case; the result is null when
        // either is missing.
        DriverGroup group = getGroup(groupName);
        if (group == null) {
            return null;
        }
        for (Object o : group.getProperties()) {
            if (((DriverProperty) o).getName().equalsIgnoreCase(name)) {
                return (DriverProperty) o;
            }
        }
        return null;
    }

    public DriverFunction getFunction(String name, DriverGroup group) {
        // The group must not be null; function names match ignoring case.
        for (DriverFunction function : group.getFunctions()) {
            if (function.getName().equalsIgnoreCase(name)) {
                return function;
            }
        }
        return null;
    }

    public Vector<DriverProperty> getEnumeratedProperties(String groupName) {
        Vector<DriverProperty> result = new Vector<DriverProperty>();
        // The named group's enumerated properties come first, then the parent group's. When the
        // parent group itself is named, it is collected only once, and a missing group adds
        // nothing.
        collectEnumerated(getGroup(groupName), result);
        if (!groupName.equals(DriverGroup.sDeviceGroupName)) {
            collectEnumerated(getGroup(DriverGroup.sDeviceGroupName), result);
        }
        return result;
    }

    private static void collectEnumerated(DriverGroup group, Vector<DriverProperty> result) {
        if (group == null) {
            return;
        }
        for (Object o : group.getProperties()) {
            // Only properties whose getEnumValues is non-null are collected.
            if (((DriverProperty) o).getEnumValues() != null) {
                result.add((DriverProperty) o);
            }
        }
    }

    //==========================================================================
    // Name checks
    //==========================================================================

    /**
     * 0 valid, 1 taken in the group, 2 a device object's base property, 3 not a valid name, 6 a
     * device-level property named like a group.
     */
    public int isValidPropertyName(String name, DriverGroup owner) {
        // The checks run in this order and the first that fails decides the code, so a name that
        // is both taken and not a valid variable name returns 1.
        if (owner != null && owner.isValidPropertyName(name) != 0) {
            return 1;
        }
        if (isBaseProperty(name)) {
            return 2;
        }
        if (!TMStringUtil.isvarname(name)) {
            return 3;
        }
        // Only properties with no owner, or with an owner whose isParentGroup() is true, clash
        // with group names. A device-level property named "Trigger" gets 6 when a group Trigger
        // exists, while the same name in another group passes.
        if ((owner == null || owner.isParentGroup()) && getGroup(name) != null) {
            return 6;
        }
        return 0;
    }

    /** 0 valid, 1 taken in the group, 2 one of the device object's functions, 3 not a valid name. */
    public int isValidFunctionName(String name, DriverGroup owner) {
        if (owner != null && owner.isValidFunctionName(name) != 0) {
            return 1;
        }
        // The comparison ignores case, so "Connect" or "SET" also returns 2.
        for (String reserved : RESERVED_FUNCTIONS) {
            if (reserved.equalsIgnoreCase(name)) {
                return 2;
            }
        }
        if (!TMStringUtil.isvarname(name)) {
            return 3;
        }
        return 0;
    }

    /**
     * 0 valid, 1 taken, 2 a device object's base property, 3 not a valid name, 5 the name of a
     * device-level property.
     */
    public int isValidGroupName(String name) {
        if (getGroup(name) != null) {
            return 1;
        }
        if (isBaseProperty(name)) {
            return 2;
        }
        if (!TMStringUtil.isvarname(name)) {
            return 3;
        }
        // Together with code 6 in isValidPropertyName, this keeps group names and parent-group
        // property names apart, whichever of the two is created first.
        if (getProperty(name, DriverGroup.sDeviceGroupName) != null) {
            return 5;
        }
        return 0;
    }

    private static boolean isBaseProperty(String name) {
        // The comparison ignores case.
        for (String base : ICDevice.BASE_PROPS) {
            if (base.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    //==========================================================================
    // Events
    //==========================================================================

    public void addDriverModelListener(DriverModelListener l) {
        // Adding the same listener twice leaves one entry, so it is notified once per event.
        if (!fListeners.contains(l)) {
            fListeners.add(l);
        }
    }

    public void removeDriverModelListener(DriverModelListener l) {
        fListeners.remove(l);
    }

    /** Changes in the groups (and their properties and functions) are passed on. */
    public void driverStateChanged(DriverModelEvent event) {
        // Events from groups go through fire, so they too mark the model dirty and are followed by
        // a state event.
        fire(event);
    }

    private void changed() {
        // The dirty mark is set before notifying, so listeners already read isDirty() as true.
        fDirty = true;
        fireStateChanged();
    }

    private void fireStateChanged() {
        DriverModelEvent evt = new DriverModelEvent(this, 0, null, 0);
        // Iterates over a copy so that a listener may add or remove listeners while it is being
        // notified.
        for (DriverModelListener l : new Vector<DriverModelListener>(fListeners)) {
            l.driverStateChanged(evt);
        }
    }

    private void fire(DriverModelEvent event) {
        fDirty = true;
        for (DriverModelListener l : new Vector<DriverModelListener>(fListeners)) {
            l.driverStateChanged(event);
        }
        // Each item event is followed by a general state event, so state listeners also hear about
        // group, property and function changes.
        fireStateChanged();
    }
}
