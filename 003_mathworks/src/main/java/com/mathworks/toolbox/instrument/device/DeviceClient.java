package com.mathworks.toolbox.instrument.device;

import com.mathworks.toolbox.testmeas.util.TMException;

import java.util.Vector;

/**
 * What a device object tells about its functions and properties, for their help.
 */
public interface DeviceClient {

    boolean isMethod(String name);

    boolean isBaseProperty(String name);

    boolean isGroupProperty(String name);

    /** The help the driver gives for the function, property or group, or null for none. */
    String getInstrumentMethodHelp(String name);

    String getInstrumentPropertyHelp(String name);

    String getInstrumentGroupHelp(String name);

    /** The property's description; an error names a property the object doesn't have. */
    PropertyInfo getPropertyInfo(String name) throws TMException;

    /** The names of all the object's properties. */
    Vector<String> getAllProperties();
}
