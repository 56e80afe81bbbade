package com.mathworks.toolbox.instrument.device.drivers;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.device.Device;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.testmeas.util.TMException;

/**
 * The base of the run-time drivers that reach an instrument through an outside driver library,
 * which the host calls. It holds the driver file (parsed), the driver's name (its DriverName, the
 * library's), the resource the instrument is reached by and the device object it runs. Each action
 * of a driver is one instrgate call with itrArgs: the helper that evaluates a function, the
 * function's code, the device object, its extra arguments and the number of its outputs.
 */
public abstract class ExternalDriver {

    /** The host's class id of a 32-bit integer array. */
    private static final int INT32 = 12;

    protected String driverName;
    protected String resourceName;
    protected Parser xmlParser;
    protected Device deviceObject;
    protected MLArrayRef deviceMLObject;
    protected Object[] itrArgs = {"privateEvalDriverFunction", null, null, null, Integer.valueOf(0)};

    private String optionString = "";

    /**
     * A driver for the instrument at resourceName, run by the parsed driver file; a file of another
     * driver type is refused.
     */
    public ExternalDriver(Parser parser, String resourceName) throws TMException {
        xmlParser = parser;
        this.resourceName = resourceName;
        validateDriverType();
        driverName = parser.getText("DriverName");
    }

    /** Refuses a driver file of another type than this driver runs. */
    protected abstract void validateDriverType() throws TMException;

    /** The host hands on the device object this driver runs, and the host's reference to it. */
    public void setDeviceObject(Device device, MLArrayRef mlObject) {
        deviceObject = device;
        deviceMLObject = mlObject;
        itrArgs[2] = mlObject;
    }

    /** The options the driver is opened with (empty for none). */
    public String getOptionString() {
        return optionString;
    }

    public void setOptionString(String options) {
        optionString = options;
    }

    /** A host reference holding the value (e.g. a driver session). */
    public MLArrayRef initRefWithObject(Integer value) {
        return new MLArrayRef(INT32, new int[] {value});
    }

    /** Releases the driver file and the device object. */
    public void dispose() throws TMException {
        xmlParser.dispose();
        deviceObject = null;
        deviceMLObject = null;
    }
}
