package com.mathworks.toolbox.instrument.device.icdevice;

import com.mathworks.toolbox.instrument.device.Device;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;

/**
 * A device object: an instrument driven through an instrument driver over an interface object.
 * The interface object tells it when it connects, disconnects or changes its timeout; the host's
 * device objects implement these.
 */
public abstract class ICDevice extends Device {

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

    protected ICDevice(Parser parser) {
        super(parser);
    }

    public int getStatus() {
        return status;
    }

    /** The host-language code that creates the device: icdevice('scope.mdd', gpib('ni', 0, 2)); */
    public String getConstructorWithInterfaceConstructor() {
        return "icdevice('" + getDriverName() + "', " + interfaceArgument + ");";
    }

    public String getConstructorDescription() {
        return "Driver - " + getDriverName() + ", Interface - " + interfaceArgument;
    }

    public abstract void connectFromInterfaceObject();

    public abstract void disconnectFromInterfaceObject();

    public abstract void setTimeoutFromInterfaceObject(double timeout);

    /** Releases the device's host references. */
    public abstract void cleanup();

    public abstract void dispose();
}
