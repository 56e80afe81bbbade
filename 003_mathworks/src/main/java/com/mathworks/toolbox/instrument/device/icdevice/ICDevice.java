package com.mathworks.toolbox.instrument.device.icdevice;

/**
 * A device object: an instrument driven through an instrument driver. Only the names of the
 * properties every device object has are here; driver groups and properties may not take them.
 */
public class ICDevice {

    /** The base properties of every device object. */
    public static final String[] BASE_PROPS = {
        "DriverName", "DriverType", "InstrumentManufacturer", "InstrumentModel", "Interface",
        "LogicalName", "Name", "ObjectVisibility", "Parent", "RsrcName", "Status", "Tag", "Timeout",
        "Type", "UserData"
    };
}
