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

    protected ICDevice(Parser parser) {
        super(parser);
    }

    public abstract void connectFromInterfaceObject();

    public abstract void disconnectFromInterfaceObject();

    public abstract void setTimeoutFromInterfaceObject(double timeout);

    /** Releases the device's host references. */
    public abstract void cleanup();

    public abstract void dispose();
}
