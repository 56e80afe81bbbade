package com.mathworks.toolbox.instrument.device;

/**
 * A device group object: one part of a device object (e.g. one channel of an oscilloscope), of one
 * of its driver's groups.
 */
public abstract class DeviceChild {

    private static final PropertyInfo[] BASE_PROPERTIES = {
        Device.info("HwIndex", "double", Device.ALWAYS),
        Device.info("HwName", "string", Device.ALWAYS),
        Device.info("Parent", "device object", Device.ALWAYS),
        Device.info("Type", "string", Device.ALWAYS)
    };

    /** The properties every device group object has, whatever its driver. */
    public static PropertyInfo[] getBasePropertyInfo() {
        return BASE_PROPERTIES;
    }
}
