package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.testmeas.util.TMException;

/**
 * A host-language instrument driver (.mdd) found on the host's path. Its file is read when the driver's
 * page first shows it and released by dispose (when another driver is shown).
 */
public class MLDriverPageInfo extends DriverPageInfo {

    /** The driver types (DriverType Id) a device object of this driver is made for. */
    private static final int INTERFACE_DRIVER = 0;
    private static final int GENERIC_DRIVER = 4;

    private Parser parser = null;

    public MLDriverPageInfo(String driverNameWithPath) {
        super(driverNameWithPath);
    }

    /** The driver file, read; null when it cannot be read. */
    private Parser getParser() {
        if (parser == null) {
            Parser read = new Parser(getDriverNameWithPath());
            try {
                read.parse();
                parser = read;
            } catch (TMException e) {
                return null;
            }
        }
        return parser;
    }

    private int getDriverTypeId() {
        Parser p = getParser();
        return p == null ? INTERFACE_DRIVER : p.getDriverTypeId();
    }

    public String getDriverType() {
        return "Instrument driver (.mdd)";
    }

    /** A generic driver's device object needs no interface, so it is made at once. */
    public boolean showDialog() {
        return getDriverTypeId() != GENERIC_DRIVER;
    }

    public boolean usesInterfaceObject() {
        return getDriverTypeId() == INTERFACE_DRIVER;
    }

    public String[] getSummary() {
        Parser p = getParser();
        if (p == null) {
            return new String[] {"Driver:", getDriverName(), "File:", getDriverNameWithPath(), "Error:",
                "The driver file could not be read."};
        }
        return new String[] {"Driver:", getDriverName(), "Type:", getDriverType(), "File:", getDriverNameWithPath(),
            "Instrument type:", p.getText("InstrumentType"), "Manufacturer:", p.getText("InstrumentManufacturer"),
            "Model:", p.getText("InstrumentModel"), "Driver version:", p.getText("InstrumentVersion")};
    }

    /** Releases the driver file read. */
    public void dispose() {
        if (parser != null) {
            parser.dispose();
            parser = null;
        }
    }
}
