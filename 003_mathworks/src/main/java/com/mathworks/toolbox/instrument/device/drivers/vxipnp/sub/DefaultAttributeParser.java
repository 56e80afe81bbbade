package com.mathworks.toolbox.instrument.device.drivers.vxipnp.sub;

import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;

/**
 * Adds the attributes a parsed .sub file holds to a driver model as properties. SubFileParser
 * reads no attributes (see there), so a model gains none.
 */
public class DefaultAttributeParser {

    public void parseAttributes(SubFileParser parser, DriverModel model) {
    }
}
