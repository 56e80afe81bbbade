package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.toolbox.instrument.device.drivers.DriverUtil;

/**
 * A driver file found on the host's path, as a driver node holds it: a VXIplug&play driver here,
 * a host-language instrument driver (.mdd) in the subclass.
 */
public class DriverPageInfo {

    private final String driverNameWithPath;

    public DriverPageInfo(String driverNameWithPath) {
        this.driverNameWithPath = driverNameWithPath;
    }

    public String getDriverNameWithPath() {
        return driverNameWithPath;
    }

    /** The driver's name: its file name without the extension. */
    public String getDriverName() {
        return DriverUtil.parseDriverName(driverNameWithPath);
    }

    /** The driver's type, as the driver page shows it. */
    public String getDriverType() {
        return "VXIplug&play";
    }

    /** Whether making a device object needs the user's choice of how the instrument is reached. */
    public boolean showDialog() {
        return true;
    }

    /** Whether the device object reaches its instrument through an interface object (else a resource name). */
    public boolean usesInterfaceObject() {
        return false;
    }

    /** Summary lines of the driver for its page: label and value pairs. */
    public String[] getSummary() {
        return new String[] {"Driver:", getDriverName(), "Type:", getDriverType(), "File:", driverNameWithPath};
    }
}
