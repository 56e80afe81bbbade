package com.mathworks.toolbox.instrument.device;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.device.drivers.DriverUtil;
import com.mathworks.toolbox.instrument.device.drivers.xml.MethodDefinition;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A device object: an instrument run through its driver file (.mdd), which the host creates. The
 * driver's "parent" group holds the device's own properties and functions; each other group gives
 * the device a property (e.g. Channel for the group "channel") holding that group's objects. The
 * device answers for its help from the driver, and holds the interface its driver reaches the
 * instrument through (USERDATA while there is none). The device objects the host has bound (see
 * setMATLABObject) are listed for the tools, which hear of their creation and deletion.
 */
public abstract class Device implements DeviceClient {

    /** The placeholder of an unset interface; compared by identity and never disposed. */
    public static final MLArrayRef USERDATA = new MLArrayRef(6);

    static final String NEVER = "never";
    static final String ALWAYS = "always";

    /** The group of the driver that describes the device itself. */
    private static final String PARENT = "parent";

    private static final PropertyInfo[] BASE_PROPERTIES = {
        info("ConfirmationFcn", "callback", NEVER),
        info("DriverData", "any", ALWAYS),
        info("DriverName", "string", ALWAYS),
        info("DriverType", "string", ALWAYS),
        info("InstrumentModel", "string", ALWAYS),
        info("Interface", "any", ALWAYS),
        info("LogicalName", "string", ALWAYS),
        info("Name", "string", NEVER),
        enumerated("ObjectVisibility", NEVER, "on", "on", "off"),
        info("RsrcName", "string", ALWAYS),
        enumerated("SimulationMode", NEVER, "off", "on", "off"),
        enumerated("Status", ALWAYS, "closed", "closed", "open"),
        info("Tag", "string", NEVER),
        info("Timeout", "double", NEVER),
        info("Type", "string", ALWAYS),
        info("UserData", "any", NEVER)
    };

    /** The driver file, parsed. */
    protected final Parser parser;

    private MLArrayRef jInterface = USERDATA;

    /** The device objects the host has bound, in the order it bound them. */
    private static final Vector<Device> allDevices = new Vector<Device>();
    private static final Vector<DeviceObjectListener> deviceObjectListeners = new Vector<DeviceObjectListener>();
    private static final Vector<PropertyChangedListener> propertyChangedListeners = new Vector<PropertyChangedListener>();

    private MLArrayRef matlabObject = null;

    protected Device(Parser parser) {
        this.parser = parser;
    }

    static PropertyInfo info(String name, String type, String readOnly) {
        return new PropertyInfo(name, type, "none", null, null, readOnly);
    }

    private static PropertyInfo enumerated(String name, String readOnly, String defaultValue, String... values) {
        return new PropertyInfo(name, "string", "enum", values, defaultValue, readOnly);
    }

    /** The properties every device object has, whatever its driver. */
    public static PropertyInfo[] getBasePropertyInfo() {
        return BASE_PROPERTIES;
    }

    /** The driver file, parsed. */
    public Parser getParser() {
        return parser;
    }

    /** The device's type: its driver's instrument type. */
    public String getType() {
        return parser.getText("InstrumentType");
    }

    /** The device's name: its type and its driver's name ("scope-tds210"). */
    public String getName() {
        return getType() + "-" + DriverUtil.parseDriverName(parser.getLogicalName());
    }

    /** The name of the driver file. */
    public String getDriverName() {
        return new File(parser.getLogicalName()).getName();
    }

    /**
     * The host binds the device object to its own object; the first time, the device is listed and
     * the device object listeners are told of it.
     */
    public void setMATLABObject(MLArrayRef object) {
        boolean first = matlabObject == null;
        matlabObject = object;
        if (first) {
            allDevices.addElement(this);
            for (DeviceObjectListener l : new Vector<DeviceObjectListener>(deviceObjectListeners)) {
                l.deviceObjectAdded(this, getType());
            }
        }
    }

    public MLArrayRef getMATLABObject() {
        return matlabObject;
    }

    /** A deleted device leaves the list, and the device object listeners are told of it. */
    protected final void deleteDeviceObject() {
        if (allDevices.removeElement(this)) {
            for (DeviceObjectListener l : new Vector<DeviceObjectListener>(deviceObjectListeners)) {
                l.deviceObjectDeleted(this, getName());
            }
        }
    }

    /** The device objects the host has bound and not deleted. */
    public static Vector<Device> getNonLockedObjects() {
        return new Vector<Device>(allDevices);
    }

    public static void addDeviceObjectListener(DeviceObjectListener listener) {
        if (listener != null && !deviceObjectListeners.contains(listener)) {
            deviceObjectListeners.addElement(listener);
        }
    }

    public static void removeDeviceObjectListener(DeviceObjectListener listener) {
        deviceObjectListeners.removeElement(listener);
    }

    /** Tells the property listeners that a property of the device, or of one of its group objects, changed. */
    protected static void postPropertyChangedEvent(Object object, String property, Object value) {
        for (PropertyChangedListener l : new Vector<PropertyChangedListener>(propertyChangedListeners)) {
            l.propertyChanged(object, property, value);
        }
    }

    public static void addPropertyChangedListener(PropertyChangedListener listener) {
        if (listener != null && !propertyChangedListeners.contains(listener)) {
            propertyChangedListeners.addElement(listener);
        }
    }

    public static void removePropertyChangedListener(PropertyChangedListener listener) {
        propertyChangedListeners.removeElement(listener);
    }

    public MLArrayRef getInterface() {
        return jInterface;
    }

    public void setJInterface(MLArrayRef ref) {
        jInterface = ref;
    }

    public boolean isMethod(String name) {
        return method(name) != null;
    }

    public boolean isBaseProperty(String name) {
        return base(name) != null;
    }

    public boolean isGroupProperty(String name) {
        return group(name) != null;
    }

    public String getInstrumentMethodHelp(String name) {
        MethodDefinition m = method(name);
        return m == null ? null : m.getDescription();
    }

    public String getInstrumentPropertyHelp(String name) {
        Element p = property(name);
        return p == null ? null : Parser.text(Parser.child(p, "Description"));
    }

    public String getInstrumentGroupHelp(String name) {
        String g = group(name);
        return g == null ? null : parser.getPropertyGroupDefinition(g).getDescription();
    }

    public PropertyInfo getPropertyInfo(String name) throws TMException {
        PropertyInfo base = base(name);
        if (base != null) {
            return base;
        }
        String group = group(name);
        if (group != null) {
            return new PropertyInfo(groupProperty(group), "device group object", "none", null, null, ALWAYS);
        }
        Element p = property(name);
        if (p == null) {
            throw new TMException("Invalid property: '" + name + "'.");
        }
        return propertyInfo(p);
    }

    /** The description of a driver property (of any group), from its element in the driver file. */
    public static PropertyInfo propertyInfo(Element p) {
        // The first permissible type describes the property.
        Element type = Parser.child(p, "PermissibleType");
        String constraint = type == null ? "none" : type.getAttribute("Constraint").toLowerCase();
        Vector<String> values = new Vector<String>();
        if (constraint.equals("enumeration")) {
            constraint = "enum";
            for (Element e : Parser.children(type, "Enum")) {
                values.add(e.getAttribute("Name"));
            }
            for (Element e : Parser.children(type, "DoubleEnum")) {
                values.add(e.getAttribute("Value"));
            }
        }
        return new PropertyInfo(p.getAttribute("Name"), type == null ? "any" : type.getAttribute("DataType").toLowerCase(),
            constraint, constraint.equals("enum") ? values.toArray(new String[values.size()]) : null,
            Parser.text(Parser.child(p, "DefaultValue")), Parser.text(Parser.child(p, "ReadOnly")));
    }

    /** The base properties, a property for each group, then the driver's device properties. */
    public Vector<String> getAllProperties() {
        Vector<String> names = new Vector<String>();
        for (PropertyInfo p : BASE_PROPERTIES) {
            names.add(p.name);
        }
        for (String g : parser.getPropertyGroups()) {
            if (!g.equals(PARENT)) {
                names.add(groupProperty(g));
            }
        }
        for (String p : parser.getProperties(PARENT)) {
            names.add(p);
        }
        return names;
    }

    /** The name of the property holding a group's objects: "channel" gives "Channel". */
    public static String groupProperty(String group) {
        return group.substring(0, 1).toUpperCase() + group.substring(1).toLowerCase();
    }

    // Names are matched in any case, as the host language matches them.

    private static PropertyInfo base(String name) {
        for (PropertyInfo p : BASE_PROPERTIES) {
            if (p.name.equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    private String group(String name) {
        for (String g : parser.getPropertyGroups()) {
            if (!g.equals(PARENT) && g.equalsIgnoreCase(name)) {
                return g;
            }
        }
        return null;
    }

    private MethodDefinition method(String name) {
        for (MethodDefinition m : parser.getMethods(PARENT)) {
            if (m.getName().equalsIgnoreCase(name)) {
                return m;
            }
        }
        return null;
    }

    private Element property(String name) {
        for (String p : parser.getProperties(PARENT)) {
            if (p.equalsIgnoreCase(name)) {
                return parser.getPropertyElement(PARENT, p);
            }
        }
        return null;
    }
}
