package com.mathworks.toolbox.instrument.device.icdevice;

/**
 * A device object: an instrument driven through an instrument driver over an interface object.
 * The interface object tells it when it connects, disconnects or changes its timeout; the
 * device layer implements these.
 */
public abstract class ICDevice {

    /** The base properties of every device object. */
    public static final String[] BASE_PROPS = {
        "DriverName", "DriverType", "InstrumentManufacturer", "InstrumentModel", "Interface",
        "LogicalName", "Name", "ObjectVisibility", "Parent", "RsrcName", "Status", "Tag", "Timeout",
        "Type", "UserData"
    };

    public abstract void connectFromInterfaceObject();

    public abstract void disconnectFromInterfaceObject();

    public abstract void setTimeoutFromInterfaceObject(double timeout);

    /** Releases the device's host references. */
    public abstract void cleanup();

    public abstract void dispose();
}
