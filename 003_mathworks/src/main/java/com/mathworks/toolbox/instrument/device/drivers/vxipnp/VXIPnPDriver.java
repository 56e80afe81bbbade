package com.mathworks.toolbox.instrument.device.drivers.vxipnp;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.device.Device;
import com.mathworks.toolbox.instrument.device.drivers.ExternalDriver;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.File;

/**
 * Represents a VXIplug&play instrument driver. The driver library is called
 * from MATLAB through instrgate to communicate with the underlying instrument
 * and to manage the instrument interface.
 */
public class VXIPnPDriver extends ExternalDriver {
    // Session handle of the instrument driver
    protected int sessionHandle;
    protected String mddFileName;

    /**
     * Constructor for this class. This constructor should be called
     * by the factory when creating a device object class of this type.
     */
    public VXIPnPDriver(Parser parser, String resourceName) throws TMException {
        super(parser, resourceName);

        // Init all handles to invalid value
        sessionHandle = -1;

        // Get the driver name from the middle tool file
        File f = new File(parser.getLogicalName());
        // Only the file name is kept, so a logical name of "/drivers/foo.mdd" gives "foo.mdd".
        mddFileName = f.getName();
    }

    /**
     * The id checked here must match the value defineDriverType returns; any parser whose driver
     * type id is not 1 is rejected before the driver is used.
     */
    protected void validateDriverType() throws TMException {
        if (xmlParser.getDriverTypeId() != 1) {
            throw new TMException("The driver must be a MATLAB VXIplug&play instrument driver.");
        }
    }

    /**
     * Method to define the arguments to be used by the create function of
     * this driver.
     *
     * @return An object array where each element is a constructor argument.
     */
    public Object[] defineConstructorArgs() {
        Object args[] = new Object[2];
        args[0] = mddFileName;
        args[1] = resourceName;
        return args;
    }

    /**
     * Method to decide on the interface's status.
     *
     * @return An integer representing interface's status.
     */
    public int getStatusBasedOnInterface() {
        // -1 is the only value that means no open session; every other handle counts as connected.
        if (sessionHandle == -1) {
            return (0);
        } else {
            return (1);
        }
    }

    /**
     * Return driver type.
     *
     * @return driver type.
     */
    public int defineDriverType() {
        return 1;
    }

    /**
     * Method to define the constructor used by the device object class.
     * 
     * @return A string representing the constructor used by the device object class.
     */
    public String defineConstructor() {
      String str;
      // Return the mdd file name and the resource name
      str = "icdevice('" + quoteForMatlab(mddFileName) + "', " + "'" + quoteForMatlab(resourceName) + "');";
      // For "foo.mdd" and resource "GPIB0::1::INSTR" this gives icdevice('foo.mdd',
      // 'GPIB0::1::INSTR');.
      return str;
    }
    
    /**
     * Method to define a string to be displayed as part of the ToString  method.
     * 
     * @return A string describing the driver and the resource name.
     */
    public String defineConstructorDescription() {
        return ("Driver - " + mddFileName + ", " + "ResourceName - " + resourceName);
    }

    /**
     * Method to dispose of the underlying driver.
     */
    public void dispose() throws TMException {
        itrArgs[1] = "function unloadLib\n"
                + "unloadlibrary ('" + driverName + "');";
        itrArgs[4] = new Integer(0);

        try {
            // Failures are ignored so that super.dispose always runs, even when the library cannot
            // be unloaded.
            Matlab.mtFeval("instrgate", itrArgs, 1);
        } catch (Exception ex) {
            // Ignore exception
            ;
        }

        // Call the dispose of the superclass
        super.dispose();
    }

    /**
     * Method to open the VXIplug&play instrument driver.
     */
    public void open() throws TMException {
        int status = -1;  

        // Get the optionString property value
        String optionString = getOptionString();

        // Define a method to be evaluated by instrgate.
        if (optionString.length() == 0) {
            // The resource string gets a trailing 0 so the C library receives a terminated string.
            // If the first init returns a negative status, it is called once more with the third
            // argument set to true, and only that second status is checked.
            itrArgs[1] = "function [status, session] = init\n"
                    + "rsrc = [double('" + quoteForMatlab(resourceName) + "') 0];\n"
                    + "InstrumentHandle = libpointer('uint32Ptr' ,0);\n"
                    + "[status, dummy, session] = calllib('" + driverName + "', "
                    + "'" + driverName + "_init', "
                    + "rsrc, "
                    + "false, "
                    + "false, "
                    + "InstrumentHandle);\n"                    
                    + "if status < 0 \n"
                    + "[status, dummy, session] = calllib('" + driverName + "', "
                    + "'" + driverName + "_init', "
                    + "rsrc, "
                    + "false, "
                    + "true, "
                    + "InstrumentHandle);\n"
                    + "end\n"                    
                    + "session = uint32(InstrumentHandle.Value);";
        } else {
            // Same two-attempt sequence as the plain init, but through _InitWithOptions with the
            // option string passed as another terminated byte array.
            itrArgs[1] = "function [status, session] = init\n"
                    + "rsrc = [double('" + quoteForMatlab(resourceName) + "') 0];\n"
                    + "optionString = [double('" + quoteForMatlab(optionString) + "') 0];\n"
                    + "InstrumentHandle = libpointer('uint32Ptr' ,0);\n"
                    + "[status, dummy, session] = calllib('" + driverName + "', "
                    + "'" + driverName + "_InitWithOptions', "
                    + "rsrc, "
                    + "false, "
                    + "false, "
                    + "optionString, "
                    + "InstrumentHandle);\n"
                    + "if status < 0 \n"
                    + "[status, dummy, session] = calllib('" + driverName + "', "
                    + "'" + driverName + "_InitWithOptions', "
                    + "rsrc, "
                    + "false, "
                    + "true, "
                    + "optionString, "
                    + "InstrumentHandle);\n"
                    + "end\n"
                    + "session = uint32(InstrumentHandle.Value);";
        }

        // Number of output arguments
        itrArgs[4] = new Integer(2);

        // Initialize the driver for this device object.
        try {
            Object retVal[] = (Object[]) Matlab.mtFeval("instrgate",
                                                        itrArgs,
                                                        1);

            // Get the return value
            status = (int) ((double[]) retVal[0])[0];
            // The status cast runs first, so a failed session cast leaves status already set from
            // the first output.
            sessionHandle = ((int[]) retVal[1])[0];
        } catch (Exception ex) {
            // Handle exception
            sessionHandle = -1;
        }

        // status starts at -1, so a failed instrgate call always takes this branch, as does any
        // non-zero status from the driver's init.
        if (status != 0) {
            sessionHandle = -1;
            // Make sure we dispose all handles, before userdata
            MLArrayRef jIfRef = deviceObject.getInterface();
            
            // Device.USERDATA is the placeholder that means no interface, so it is never disposed;
            // only a real reference left from an earlier open is released.
            if (jIfRef != Device.USERDATA) {
                jIfRef.dispose();
            }
        
            // Set the interface property of the device
            deviceObject.setJInterface(Device.USERDATA);
                        
            // By this point the device holds no live reference, so a later close or open starts
            // from the placeholder.
            throw new TMException("The VXIplug&play driver could not connect " + 
                                  "to the instrument using the specified resource.");
        } else {
            // Make sure we dispose all handles, before userdata
            if (deviceObject.getInterface() != Device.USERDATA) {
                // The previous interface reference is released before the new session reference
                // replaces it, so reopening does not leave the old one behind.
                deviceObject.getInterface().dispose();
            }

            // Create a reference object
            MLArrayRef driverRef = initRefWithObject(new Integer(sessionHandle));

            // Set the interface property of the device
            deviceObject.setJInterface(driverRef);
        }
    }

    /**
     * Method to close this driver.
     *
     * @throws TMException Unable to close the underlying driver.
     */
    public void close() throws TMException {
        // Define the function instrgate calls to close.
        itrArgs[1] = "function status = close(obj)\n"
                + "session = get(obj, 'Interface');\n"
                + "status = calllib('" + driverName + "', "
                + "'" + driverName + "_close', "
                + "session);\n";

        itrArgs[4] = new Integer(1); // Number of output arguments
        try {
            Matlab.mtFeval("instrgate", itrArgs, 1);
        } catch (Exception ex) {
            // Ignore exception
            ;
        }

        // The interface and handle are reset even if the library close failed, so
        // getStatusBasedOnInterface reports 0 after every close.
        deviceObject.setJInterface(Device.USERDATA);
        sessionHandle = -1;
    }

    /**
     * Method to get instrument error messages.
     *
     * @returns The error message.
     * @throws TMException If unable to retrieve the error information from the device
     */
    public String getError() throws TMException {
        String message = "";

        // Set the method to be evaluated by instrgate.
        itrArgs[1] = "function message = geterror(obj)\n"
                + "session = get(obj, 'Interface');\n"
                + "message = libpointer('int8Ptr', repmat(10, 1, 128));\n"
                + "[status, code] = calllib('" + driverName + "', "
                + "'" + driverName + "_error_query', "
                + "session, "
                + "0, "
                + "message);\n"
                + "message = strtrim(char(message.Value));\n";

        // Number of output arguments
        itrArgs[4] = new Integer(1);

        // The 128-byte buffer is filled with newline codes, so strtrim drops the unused tail. Any
        // failure returns an empty string instead of throwing.
        try {
            // Call the java interface to get the error of the device.
            Object retVal[] = (Object[]) Matlab.mtFeval("instrgate",
                                                        itrArgs,
                                                        1);
            // Get the return data
            message = (String) retVal[0];
        } catch (Exception ex) {
            // Ignore exception
            ;
        }

        return (message);
    }

    /**
     * Method to reset the underlying VXIplug&play instrument driver.
     *
     * @throws TMException Unable to execute hardware-level reset of device.
     */
    public void hwreset() throws TMException {
        // Define the function instrgate calls to reset
        itrArgs[1] = "function devicereset(obj)\n"
                + "session = get(obj, 'Interface');\n"
                + "status = calllib('" + driverName + "', "
                + "'" + driverName + "_reset', "
                + "session);\n";

        // Only this method sets the object and the extra argument slots before calling instrgate.
        itrArgs[2] = deviceMLObject;
        itrArgs[3] = null;

        // Number of output arguments
        itrArgs[4] = new Integer(0);

        try {
            Matlab.mtFeval("instrgate", itrArgs, 1);
        } catch (Exception ex) {
            // Ignore error
        }
    }

    /**
     * Method to execute instrument's self-test capability.
     *
     * @return A string with results from the instrument self-test capability.
     * @throws TMException If unable to query the self-test information from the device
     */
    public String selftest() throws TMException {
        String retValue = "";

        // Set the method to be evaluated by instrgate.
        itrArgs[1] = "function message = getError(obj)\n"
                + "session = get(obj, 'Interface');\n"
                + "message = libpointer('int8Ptr', repmat(10, 1, 128));\n"
                + "status = calllib('" + driverName + "', "
                + "'" + driverName + "_self_test', "
                + "session, "
                + "0, "
                + "message);\n"
                + "message = strtrim(char(message.Value));\n";

        // Number of output arguments
        itrArgs[4] = new Integer(1);

        // Same buffer handling as getError; a failed call returns an empty string.
        try {
            // Call the java interface to run the self-test of the device.
            Object retVal[] = (Object[]) Matlab.mtFeval("instrgate",
                                                        itrArgs,
                                                        1);
            // Get the return data
            retValue = (String) retVal[0];
        } catch (Exception ex) {
            // Ignore exception
            ;
        }

        return (retValue);
    }

    /**
     * Method Gets the underlying VXIplug&play instrument driver model.
     * 
     * @returns The instrument/vendor name for the driver/instrument.
     */
    public String getInstrumentModel() {
        String str = "";
        String vendor = "";

        // Define the function instrgate calls to get the manufacturer
        itrArgs[1] = "function AttributeValue = getStringAttribute(obj)\n"
                + "session = get(obj, 'Interface');\n"
                + "AttributeValue = libpointer('int8Ptr', repmat(10, 1, 128));\n"
                + "RepCapIdentifier = libpointer('int8Ptr',int8('_ATTR_INSTRUMENT_MANUFACTURER'));\n"
                + "status = calllib('" + driverName + "', "
                + "'" + driverName + "_GetAttributeViString', "
                + "session, "
                + "RepCapIdentifier, "
                + "1050511 , "
                + "128, "
                + "AttributeValue);\n"
                + "AttributeValue = strtrim(char(AttributeValue.Value));\n";

        // Number of output arguments
        itrArgs[4] = new Integer(1);

        try {
            // Call the java interface to get the manufacturer of the device.
            Object retVal[] = (Object[]) Matlab.mtFeval("instrgate",
                                                        itrArgs,
                                                        1);
            // Get the return data
            vendor = (String) retVal[0];
        } catch (Exception ex) {
            // Ignore exception
            ;
        }

        // Set the method to be evaluated by instrgate.
        itrArgs[1] = "function AttributeValue = getError(obj)\n"
                + "session = get(obj, 'Interface');\n"
                + "AttributeValue = libpointer('int8Ptr', repmat(10, 1, 128));\n"
                + "RepCapIdentifier = libpointer('int8Ptr',int8('_ATTR_INSTRUMENT_MODEL'));\n"
                + "status = calllib('" + driverName + "', "
                + "'" + driverName + "_GetAttributeViString', "
                + "session, "
                + "RepCapIdentifier, "
                + "1050512 , "
                + "128, "
                + "AttributeValue);\n"
                + "AttributeValue = strtrim(char(AttributeValue.Value));\n";

        // Number of output arguments
        itrArgs[4] = new Integer(1);

        try {
            // Call the java interface to get the model of the device.
            Object retVal[] = (Object[]) Matlab.mtFeval("instrgate",
                                                        itrArgs,
                                                        1);
            // Get the return data
            str = (String) retVal[0];
        } catch (Exception ex) {
            // Ignore exception
            ;
        }

        // The two parts are joined even when either lookup failed, so two failed lookups give a
        // single space.
        str = vendor + " " + str;
        return (str);
    }

    /**
     * This method allows the driver to specify a new driver name.
     * 
     * @param name The new driver name.
     */
    public void setDriverName(String name) {
        driverName = name;
    }

    // Doubles single quotes so the value stays inside a MATLAB string literal.
    private static String quoteForMatlab(String value) {
        if (value == null) {
            return null;
        }
        // For example, O'Brien becomes O''Brien, so the value does not end the quoted string in
        // the generated MATLAB function.
        return value.replace("'", "''");
    }
}
