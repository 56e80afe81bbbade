package com.mathworks.toolbox.instrument.device.icdevice;

import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.device.Device;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.testmeas.util.TMException;

/**
 * A device object: an instrument driven through its driver file over an interface object, or
 * reached by a resource name. The host's icdevice makes it (and binds it to its interface object
 * and its host object). The interface object tells it when it connects, disconnects or changes
 * its timeout: the device's Status and Timeout follow, and the property listeners hear of it.
 */
public class ICDevice extends Device {

    /** The base properties of every device object. */
    public static final String[] BASE_PROPS = {
        "DriverName", "DriverType", "InstrumentManufacturer", "InstrumentModel", "Interface",
        "LogicalName", "Name", "ObjectVisibility", "Parent", "RsrcName", "Status", "Tag", "Timeout",
        "Type", "UserData"
    };

    /** Whether the device is connected: 0 closed, 1 open. */
    protected int status = 0;

    /** What the device reaches its instrument by: its interface object's constructor or its resource name, quoted. */
    protected String interfaceArgument = "''";

    /** The interface object the device talks through; null for a device reached by its resource name. */
    private Instrument interfaceObject = null;

    private String name;
    private double timeout = 10.0;

    /**
     * The device of the driver file (read here) on the interface object, an Instrument, or the
     * resource name, a String. While the licence check refuses, there is no icdevice.
     */
    public ICDevice(Parser parser, Object interfaceOrResource) throws TMException {
        super(parser);
        if (!Instrument.isToolboxInstalled()) {
            throw new TMException("Undefined function or variable 'icdevice'.");
        }
        parser.parse();
        name = super.getName();
        if (interfaceOrResource instanceof Instrument) {
            interfaceObject = (Instrument) interfaceOrResource;
            interfaceArgument = interfaceObject.getConstructor().replaceAll(";$", "");
            status = interfaceObject.getStatus();
            timeout = interfaceObject.getTimeout();
        } else {
            interfaceArgument = "'" + (interfaceOrResource == null ? "" : interfaceOrResource).toString().replace("'", "''") + "'";
        }
    }

    public String getName() {
        return name;
    }

    /** Renames the device; the property listeners hear of it. */
    public void setName(String name) {
        this.name = name;
        postPropertyChangedEvent(this, "Name", name);
    }

    public int getStatus() {
        return status;
    }

    public double getTimeout() {
        return timeout;
    }

    /** The interface object the device talks through, or null. */
    public Instrument getInterfaceObject() {
        return interfaceObject;
    }

    /** The host-language code that creates the device: icdevice('scope.mdd', gpib('ni', 0, 2)); */
    public String getConstructorWithInterfaceConstructor() {
        return "icdevice('" + getDriverName().replace("'", "''") + "', " + interfaceArgument + ");";
    }

    public String getConstructorDescription() {
        return "Driver - " + getDriverName() + ", Interface - " + interfaceArgument;
    }

    public void connectFromInterfaceObject() {
        status = 1;
        postPropertyChangedEvent(this, "Status", "open");
    }

    public void disconnectFromInterfaceObject() {
        status = 0;
        postPropertyChangedEvent(this, "Status", "closed");
    }

    public void setTimeoutFromInterfaceObject(double timeout) {
        this.timeout = timeout;
        postPropertyChangedEvent(this, "Timeout", new Double(timeout));
    }

    /** Releases the device's host references: its host object and the interface its driver opened. */
    public void cleanup() {
        if (getMATLABObject() != null) {
            getMATLABObject().dispose();
        }
        if (getInterface() != USERDATA) {
            getInterface().dispose();
            setJInterface(USERDATA);
        }
    }

    /** The device leaves its interface object and the device objects; the device object listeners hear of it. */
    public void dispose() {
        if (interfaceObject != null) {
            interfaceObject.removeDeviceObject(this);
        }
        deleteDeviceObject();
    }
}
