package com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp;

import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;

import java.util.Hashtable;

/**
 * Turns the function panels of a VXIplug&play driver into the groups, properties and functions
 * of a driver model. A vendor can bring its own (class "&lt;ABBREVIATION&gt;Parser" in this package).
 */
public interface VendorParser {

    void parseFunctionPanels(DriverModel model, Hashtable<String, ?> functionPanels);
}
