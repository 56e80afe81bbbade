/*
 * Builds the formatted help text shown for instrument-control properties, driver methods and
 * device groups, and resolves partial property names to full ones. The getHelp overloads are the
 * entry points. The interface variants and base device properties go to getPropertyHelp, which
 * maps a lowercased name to one of the fixed text blocks below or throws TMException. For other
 * device names, the DeviceClient variant asks the client what kind of name it is, fetches the
 * driver's help and indents it with autowrap, putting a header from constructHelpHOneLine in
 * front. All members are static and share no state.
 */
package com.mathworks.toolbox.instrument.device.util;

import com.mathworks.jmi.AutoConvertStringToMatlabChar;
import com.mathworks.toolbox.instrument.device.Device;
import com.mathworks.toolbox.instrument.device.DeviceChild;
import com.mathworks.toolbox.instrument.device.DeviceClient;
import com.mathworks.toolbox.instrument.device.PropertyInfo;
import com.mathworks.toolbox.instrument.util.PropertyUtil;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Vector;

/**
 * Used to print the help for interface and device properties.
 */

public class PropertyHelp implements AutoConvertStringToMatlabChar
{
    /**
     * ********************************************************************
     * INTERFACES
     * ********************************************************************
     */
    public static String getHelp(String propertyName) throws TMException {
        // Interface help only draws on the built-in base property table, so a name outside that
        // table ends in the TMException thrown by getPropertyHelp.
        return getPropertyHelp(propertyName);
    }

    /**
     * The interfaceName argument is not used, so the result is the same as the one-argument
     * overload for the same propertyName.
     */
    public static String getHelp(String interfaceName, String propertyName) throws TMException {
        return getPropertyHelp(propertyName);
    }

    /**
     * ********************************************************************
     * DEVICE OBJECTS
     * ********************************************************************
     */
    public static String getHelp(DeviceClient devClient, String propertyName) throws TMException {
        // The order of the checks decides which help wins: a name the client reports as a method
        // is never treated as a property or group. Only the group test lowercases the name first;
        // the other queries receive propertyName exactly as passed.
        if (devClient.isMethod(propertyName)) {
            String methodHelp = devClient.getInstrumentMethodHelp(propertyName);

            // When the driver supplies no method help, the output is only the uppercased name,
            // e.g. "reset" becomes "RESET\n\n", with no indentation.
            if ((methodHelp == null) || methodHelp.equals("")) {
                return propertyName.toUpperCase() + "\n\n";
            } else {
                // Method help gets no header line; the driver text is indented by autowrap and
                // followed by a blank line.
                return autowrap(methodHelp) + "\n\n";
            }
        } else if (devClient.isBaseProperty(propertyName)) {
            // Base properties use the same built-in text as interface objects, so the DeviceClient
            // is not consulted for their help.
            return getPropertyHelp(propertyName);
        } else if (devClient.isGroupProperty(propertyName.toLowerCase())) {
            String groupHelp = devClient.getInstrumentGroupHelp(propertyName);

            if ((groupHelp == null) || groupHelp.equals("")) {
                // Normalises the group name to an initial capital, e.g. "CHANNEL" or "channel"
                // becomes "Channel". getGroupHelp relies on this form because it inserts the name
                // as given in some places and upper- or lowercased in others.
                groupHelp = propertyName.substring(0, 1).toUpperCase()
                        + propertyName.substring(1).toLowerCase();
                return getGroupHelp(groupHelp);
            } else {
                // With driver-supplied group help, the header is built with printNameOnly set, so
                // it shows only the uppercased name without type, value set or read-only marker.
                return constructHelpHOneLine(devClient, propertyName, true) + autowrap(groupHelp) + "\n\n";
            }
        } else {
            // Any name that is not a method, base property or group is treated as an
            // instrument-specific property. Both branches below build a header from the client's
            // PropertyInfo for it.
            String instHelp = devClient.getInstrumentPropertyHelp(propertyName);

            // Only null skips the body. An empty string goes through autowrap, which returns "
            // ", so the result is the header followed by "   \n\n".
            if (instHelp == null) {
                return constructHelpHOneLine(devClient, propertyName) + "\n\n";
            } else {
                return constructHelpHOneLine(devClient, propertyName) + autowrap(instHelp) + "\n\n";
            }
        }
    }

    /**
     * Default form of the header: name, value set or type, and read-only marker.
     */
    private static String constructHelpHOneLine(DeviceClient devClient, String propertyName) throws TMException {
        return constructHelpHOneLine(devClient, propertyName, false);
    }

    private static String constructHelpHOneLine(DeviceClient devClient, String propertyName,
            boolean printNameOnly) throws TMException {
        // The PropertyInfo's name, type and readOnly fields drive the header. Its name is printed
        // rather than propertyName, so the header shows the client's spelling.
        PropertyInfo pInfo = devClient.getPropertyInfo(propertyName);

        // Determine the propertyName set string
        String bottomLine = "   " + pInfo.name.toUpperCase();

        // Group headers end here, before any value set is looked up.
        if (printNameOnly) {
            return bottomLine + "\n\n";
        }

        // Print out the property enum string.
        String pSet = PropertyUtil.createEnumSetList(devClient, pInfo);

        // A property with no enumerated values shows its type instead. For example, a property
        // named freq of type double yields "   FREQ  (double)".
        if (pSet.equals("")) {
            pSet = "(" + pInfo.type + ")";
        }

        bottomLine += "  " + pSet;

        // Only the exact value "always" adds the marker; any other readOnly value adds nothing.
        // readOnly must be non-null because equals is called on it.
        if (pInfo.readOnly.equals("always")) {
            bottomLine += "  (read only)";
        }

        // The two trailing newlines leave a blank line between the header and the help body that
        // callers append.
        return bottomLine + "\n\n";
    }

    /**
     * Break a long sentence into indented lines, splitting at newlines or
     * at the first space after column 70.
     */
    private static String autowrap(String sentence) {
        // The output is built by concatenating one indented line per break found.
        String wrappedText = "";
        // Searching for a space only from index 70 means a piece is cut at a space only once it
        // has at least 70 characters; a newline found earlier in the text still cuts it sooner.
        int spacePt = sentence.indexOf(" ", 70);
        int newlinePt = sentence.indexOf('\n');
        // Math.min alone would pick -1 whenever one of the two searches fails, so the branches
        // below replace it with whichever position was actually found.
        int breakPt = java.lang.Math.min(spacePt, newlinePt);

        // When there is no newline, the space position is used, which may itself be -1; in that
        // case the loop is skipped and the whole sentence is emitted as one line.
        if (newlinePt == -1) {
            breakPt = spacePt;
        } else {
            if (spacePt == -1) {
                breakPt = newlinePt;
            }
        }

        // Each pass emits the text before the break with a three-space indent. It then drops the
        // break character itself (space or newline) and searches the rest again. For example,
        // "a\nb" emits "   a\n", leaves "b", finds no break, and ends as "   a\n   b".
        while (breakPt != -1) {
            wrappedText += ("   " + sentence.substring(0, breakPt) + "\n");

            sentence = sentence.substring(breakPt + 1);
            // The column-70 search restarts on the remaining text, so every emitted line is
            // measured from its own start, not from the original sentence.
            breakPt = sentence.indexOf(" ", 70);
            newlinePt = sentence.indexOf('\n');

            // The same selection as before the loop: if only one kind of break exists it is used,
            // and if both exist the earlier one wins. If neither exists, breakPt stays -1 and the
            // loop ends.
            if ((breakPt == -1) && (newlinePt != -1)) {
                breakPt = newlinePt;
            } else {
                if (newlinePt != -1) {
                    if (breakPt == -1) {
                        breakPt = newlinePt;
                    } else {
                        breakPt = java.lang.Math.min(breakPt, newlinePt);
                    }
                }
            }
        }

        // The final remainder gets no trailing newline; every caller of autowrap appends "\n\n"
        // itself.
        wrappedText += ("   " + sentence);
        return wrappedText;
    }

    /**
     * Will determine if the propertyName string is a valid property.
     * If it is, it will be returned. If not, an empty string will be returned.
     */
    public static String isValidPropertyName(DeviceClient devClient, String propertyName) {
        // The array passed to findPropertyCompleteName is built from the same vector, so the index
        // it returns selects the matching element of pVector. The elements are cast to String on
        // the way out.
        try {
            Vector pVector = devClient.getAllProperties();
            return (String) pVector.elementAt(TMStringUtil.findPropertyCompleteName(
                    propertyName, TMStringUtil.vector2StringArray(pVector)));
        } catch (TMException e) {
            // A failed lookup is reported as an empty string instead of an exception, so callers
            // must test for "" to tell that the name did not resolve.
            return "";
        }
    }

    /**
     * The valid names come from the static base property lists for a hardware type, so no device
     * object is needed.
     */
    public static String isValidPropertyName(String hwType, String propertyName) {
        PropertyInfo[] pro;

        // hwType is matched case-sensitively against two literal values; any other value,
        // including different capitalisation, returns "" without a lookup.
        if (hwType.equals("icdevice")) {
            pro = Device.getBasePropertyInfo();
        } else {
            if (hwType.equals("icchannel")) {
                pro = DeviceChild.getBasePropertyInfo();
            } else {
                return "";
            }
        }

        // The names are copied in the same order as the PropertyInfo array, so an index into props
        // also identifies the matching entry in pro.
        String[] props = new String[pro.length];

        for (int i = 0; i < pro.length; i++) {
            props[i] = pro[i].name;
        }

        try {
            // The completed name comes from props, so the caller receives the canonical spelling
            // rather than the partial input.
            return props[TMStringUtil.findPropertyCompleteName(propertyName, props)];
        } catch (TMException e) {
            return "";
        }
    }

    /**
     * ********************************************************************
     * ICDEVICE & ICDEVICE GROUP
     * ********************************************************************
     */
    public static String getPropertyHelp(String propertyName) throws TMException {
        // Lowercasing makes the match case-insensitive; the exception message below quotes this
        // lowercased form, not the caller's spelling.
        String pName = propertyName.toLowerCase();

        // GO THROUGH ALL BASE PROPERTIES
        if (pName.equals("confirmationfcn")) {
            return getConfirmationFcnHelp();
        } else if (pName.equals("driverdata")) {
            return getDriverDataHelp();
        } else if (pName.equals("drivername")) {
            return getDriverNameHelp();
        } else if (pName.equals("drivertype")) {
            return getDriverTypeHelp();
        } else if (pName.equals("hwindex")) {
            return getHwIndexHelp();
        } else if (pName.equals("hwname")) {
            return getHwNameHelp();
        } else if (pName.equals("instrumentmodel")) {
            return getInstrumentModelHelp();
        } else if (pName.equals("interface")) {
            return getInterfaceHelp();
        } else if (pName.equals("logicalname")) {
            return getLogicalNameHelp();
        } else if (pName.equals("name")) {
            return getNameHelp();
        } else if (pName.equals("objectvisibility")) {
            return getObjectVisibilityHelp();
        } else if (pName.equals("parent")) {
            return getParentHelp();
        } else if (pName.equals("rsrcname")) {
            return getRsrcNameHelp();
        } else if (pName.equals("simulationmode")) {
            return getSimulationModeHelp();
        } else if (pName.equals("status")) {
            return getStatusHelp();
        } else if (pName.equals("tag")) {
            return getTagHelp();
        } else if (pName.equals("timeout")) {
            return getTimeoutHelp();
        } else if (pName.equals("type")) {
            return getTypeHelp();
        } else if (pName.equals("userdata")) {
            return getUserDataHelp();
        } else {
            // This exception propagates out of every getHelp path that reaches here, including
            // base properties reported by a DeviceClient.
            throw new TMException("Invalid instrument control function or property: '" + pName
                    + "'.");
        }
    }

    /*
     * The following are help files for all base properties. 
     */
    private static String getConfirmationFcnHelp() {
        // Each base help block starts with a header line, "   NAME  type", followed by a blank
        // line. The body is indented three spaces, matching the layout that constructHelpHOneLine
        // and autowrap produce for driver properties.
        return "   CONFIRMATIONFCN  callback\n\n"
                + "   Specify the callback function to execute when a confirmation \n"
                + "   event occurs.\n"
                + "   \n"
                + "   You configure ConfirmationFcn to execute an callback function \n"
                + "   when a confirmation event occurs.\n" + "   \n"
                + "   A confirmation event is generated when the command written to the\n"
                + "   instrument results in the instrument being configured to a different\n"
                + "   value than it was sent.\n" + "   \n"
                + "   Note: A confirmation event can be generated only when the object is\n"
                + "   connected to the instrument with CONNECT.\n" + "   \n"
                + "   See also CONNECT.\n\n";
    }

    private static String getDriverDataHelp() {
        // Unlike most blocks, this one ends with an indented blank line rather than "\n\n".
        return "   DRIVERDATA  any (read only)\n\n"
                + "   DriverData stores driver specific data.\n"
                + "   \n"
                + "   For device objects with a DriverType of MATLAB generic,\n"
                + "   DriverData contains data defiend by the driver writer and is not\n"
                + "   user-accessible from the device object.\n"
                + "   \n"
                + "   For all other driver types, DriverData is empty. \n" + "   \n";
    }

    private static String getDriverNameHelp() {
        return "   DRIVERNAME  string (read only)\n\n"
                + "   DriverName specifies the name of the driver used to communicate \n"
                + "   with the instrument.\n"
                + "   \n"
                + "   For device objects with a DriverType of MATLAB interface object,\n"
                + "   DriverName specifies the name of the MATLAB interface object instrument\n"
                + "   driver that contains the instrument commands used when communicating with\n"
                + "   the instrument.\n"
                + "   \n"
                + "   For device objects with a DriverType of MATLAB VXIplug&play, DriverName\n"
                + "   is the name of the VXIplug&play driver used to communicate with the\n"
                + "   instrument. \n"
                + "   \n"
                + "   For device objects with a DriverType of MATLAB IVI, DriverName is the name\n"
                + "   of the IVI software module used to communicate with the instrument. \n"
                + "   \n"
                + "   DriverName is defined at device object creation.\n"
                + "   \n"
                + "   See also ICDEVICE, DriverType.\n\n";
    }

    private static String getDriverTypeHelp() {
        // Bracketed values separated by "|" in a header list the permitted values, the same role
        // the enum set list plays in constructHelpHOneLine.
        return "   DRIVERTYPE  [ MATLAB interface object |  MATLAB VXIplug&play |  MATLAB IVI ] (read only)\n\n"
                + "   DriverType specifies the type of the driver used to communicate \n"
                + "   with the instrument.\n"
                + "   \n"
                + "   DriverType can be MATLAB interface object, MATLAB VXIplug&play, or MATLAB IVI.\n"
                + "   \n"
                + "   If DriverType is MATLAB interface object, a MATLAB interface object \n"
                + "   is used to communicate with the instrument. \n"
                + "   \n"
                + "   If DriverType is MATLAB VXIplug&play, a VXIplug&play driver is used to \n"
                + "   communicate with the instrument. \n"
                + "   \n"
                + "   If DriverType is MATLAB IVI, an IVI software module is used to communicate\n"
                + "   with the instrument. \n"
                + "   \n"
                + "   DriverType is defined at device object creation.\n" + "    \n"
                + "   See also ICDEVICE, DriverName.\n\n";
    }

    private static String getHwIndexHelp() {
        // The header and the first body line are joined on one source line, but the output keeps
        // the usual header-then-blank-line layout.
        return "   HWINDEX  double  (read only)\n\n" + "   HwIndex indicates the hardware index of a device group object.\n"
                + "   \n"
                + "   Every device group object contained by a device object has an \n"
                + "   associated hardware index that is used to reference that device\n"
                + "   group object. For example, to configure property values for an \n"
                + "   individual device group object, you must reference the group object \n"
                + "   through its property name and the appropriate HwIndex value.\n"
                + "   \n"
                + "   HwIndex provides a convenient way to programmatically access device\n"
                + "   group objects.\n" + "   \n"
                + "   See also HwName.\n\n";
    }

    private static String getHwNameHelp() {
        return "   HWNAME  string  (read only)\n\n"
                + "   HwName indicates the hardware name of a device group object.\n"
                + "   \n"
                + "   Every device group object contained by a device object has an \n"
                + "   associated hardware name that can be used to reference that \n"
                + "   device group object. \n"
                + "   \n"
                + "   HwName provides a convenient way to programmatically access device\n"
                + "   group objects.\n" + "   \n" + "   See also HwIndex.\n\n";
    }

    private static String getInstrumentModelHelp() {
        // Four spaces in one of the separator lines make it differ slightly from the three-space
        // indentation used elsewhere in this block.
        return "   INSTRUMENTMODEL  string  (read only)\n\n"
                + "   Indicate the instrument model the object is connected to.\n"
                + "   \n"
                + "   For device objects with a DriverType of MATLAB interface object,\n"
                + "   InstrumentModel returns the information returned by the instrument\n"
                + "   identification command, e.g. *IDN?, *ID?. The instrument identification\n"
                + "   command is defined by the instrument driver.\n" + "    \n"
                + "   For device objects with a DriverType of MATLAB VXIplug&play,\n"
                + "   InstrumentModel always returns empty.\n"
                + "   \n"
                + "   For device objects with a DriverType of MATLAB IVI, InstrumentModel\n"
                + "   returns a string based on the InstrumentManufacturer and InstrumentModel\n"
                + "   driver properties.\n"
                + "   \n"
                + "   InstrumentModel will be empty until the object is connected to the\n"
                + "   instrument with the CONNECT function and the property value is queried\n"
                + "   with the GET function.\n" + "   \n"
                + "   See also CONNECT, GET.\n\n";
    }

    private static String getInterfaceHelp() {
        // The text describes three DriverType cases and splits the IVI case by driver kind.
        return "   INTERFACE  any  (read only)\n\n"
                + "   Indicate the interface object used to communicate with the instrument.\n"
                + "   \n"
                + "   If DriverType is MATLAB interface object, Interface returns the \n"
                + "   interface object used to communicate with the instrument.\n"
                + "   \n"
                + "   If DriverType is MATLAB VXIplug&play, Interface is the handle to the VISA \n"
                + "   session that is used to communicate with the instrument. \n"
                + "   \n"
                + "   If DriverType is MATLAB IVI, and the driver is an IVI-C driver, Interface is\n"
                + "   the handle to the VISA session that is used to communicate with the\n"
                + "   instrument.\n"
                + "   \n"
                + "   If DriverType is MATLAB IVI, and the driver is an IVI-COM driver, Interface\n"
                + "   is the COM interface handle used to communicate with the instrument\n"
                + "   \n"
                + "   Interface is defined at device object creation.\n"
                + "   \n"
                + "   See also ICDEVICE, DriverType, LogicalName, RsrcName.\n\n";
    }

    private static String getLogicalNameHelp() {
        // Each line is closed with an explicit "\n" so the block prints as written, with no later
        // wrapping.
        return "   LOGICALNAME  string (read only)\n\n"
                + "   LogicalName is an alias for the driver and interface used\n"
                + "   to communicate with an instrument.\n"
                + "   \n"
                + "   LogicalName provides a mapping between the driver used to communicate\n"
                + "   with an instrument and the description of the interface that is \n"
                + "   used to communicate with an instrument. Logical Names are defined\n"
                + "   in the IVI Configuration Store.\n"
                + "   \n"
                + "   If DriverType is MATLAB IVI and an IVI Logical Name was used to construct\n"
                + "   the device object, LogicalName is the logical name used to construct the\n"
                + "   device object. \n"
                + "   \n"
                + "   For all other DriverType values, LogicalName is empty. \n"
                + "   \n"
                + "   LogicalName is defined at device object creation.\n"
                + "   \n"
                + "   See also ICDEVICE, DriverType, Interface, RsrcName.\n\n";
    }

    private static String getNameHelp() {
        // Ends after the body without a "See also" line.
        return "   NAME  string\n\n"
                + "   Specify a descriptive name for the instrument object.\n"
                + "   \n"
                + "   You configure Name to be a descriptive name for the instrument \n"
                + "   object.\n"
                + "   \n"
                + "   When you create an instrument object, a descriptive name is \n"
                + "   automatically generated and stored in Name. However, you can\n"
                + "   change the value of Name at any time.\n\n";
    }

    private static String getObjectVisibilityHelp() {
        // In the header, the value in braces is the default, here "on".
        return "   OBJECTVISIBILITY   [ {on} | off ]\n\n"
                + "   Control access to an object by command-line users and GUIs.\n"
                + "   \n"
                + "   ObjectVisibility determines when an object is visible. ObjectVisibility \n"
                + "   is useful for preventing command-line users from accidentally deleting \n"
                + "   or configuring an instrument object that is being used by a GUI. \n"
                + "   \n"
                + "   Objects are always visible when ObjectVisibility is set to on. Setting \n"
                + "   ObjectVisibility to off makes the object invisible. This may be necessary \n"
                + "   from within a GUI to prevent a command-line user from accidentally deleting \n"
                + "   or configuring an instrument object. When an object is not visible, it will \n"
                + "   not be returned by the INSTRFIND function. By default, ObjectVisibility is \n"
                + "   on. \n"
                + "   \n"
                + "   Objects that are hidden are still valid. If you have access to the object, \n"
                + "   you can set and get its properties, and pass it to any function that operates \n"
                + "   on instrument objects. \n" + "   \n" + "   See also INSTRFIND.\n\n";
    }

    /**
     * Used only when the driver has no group help. It expects the capitalised form built by
     * getHelp: the name appears uppercased in the header, as given at sentence starts, and
     * lowercased mid-sentence. For example, "Channel" gives "   CHANNEL vector of device channel
     * objects (read only)".
     */
    private static String getGroupHelp(String groupName) {
        return "   "
                + groupName.toUpperCase()
                + " vector of device "
                + groupName.toLowerCase()
                + " objects (read only)\n\n"
                + "   "
                + groupName
                + " is a vector of all the device "
                + groupName.toLowerCase()
                + " objects contained by\n"
                + "   a device object. When a device object is created, all the available "
                + groupName.toLowerCase()
                + "\n"
                + "   objects (as defined by the instrument driver) are added.\n"
                + "   \n"
                + "   "
                + groupName
                + " is used to reference one or more individual "
                + groupName.toLowerCase()
                + " objects. To  \n"
                + "   reference a "
                + groupName.toLowerCase()
                + " object, you must know its hardware index. The hardware  \n"
                + "   index is given by the HwIndex property. For example, you must use "
                + groupName
                + "  \n"
                + "   with the appropriate indices when configuring "
                + groupName.toLowerCase()
                + " property values.\n"
                + "   \n"
                + "   See also HwIndex, HwName.\n\n";
    }

    private static String getParentHelp() {
        // Plain text with no placeholders; the returned string is the same on every call.
        return "   PARENT  device object  (read only)\n\n"
                + "   Parent indicates the parent (device object) of a device group object.\n"
                + "   \n"
                + "   The parent of a device group object is defined as the device object\n"
                + "   that contains the device group object.\n"
                + "   \n"
                + "   You can create a copy of the device object containing a particular device \n"
                + "   group object by returning the value of Parent. This copy can be treated like\n"
                + "   any other device object. For example, you can configure property values, \n"
                + "   connect to the instrument and so on.\n\n";
    }

    private static String getRsrcNameHelp() {
        // The resource-name table relies on fixed space padding for its columns, so changing a
        // row's spacing misaligns the printed table.
        return "   RSRCNAME string (read-only)\n\n"
                + "   Indicate the resource name for a VISA instrument.\n"
                + "   \n"
                + "   RsrcName indicates the resource name for a VISA instrument. When you create\n"
                + "   a VISA object, RsrcName is automatically assigned. \n"
                + "   \n"
                + "   The resource name is a symbolic name for the instrument. The value you supply\n"
                + "   to VISA has the following format, where the components in brackets are optional\n"
                + "   and have a default value of 0 except for port_number, which has a default\n"
                + "   value of 1.\n"
                + "   \n"
                + "     Interface          Resource Name\n"
                + "     ---------          -------------\n"
                + "     VXI                VXI[chassis]::VXI_logical_address::INSTR\n"
                + "     GPIB-VXI           GPIB-VXI[chassis]::VXI_logical_address::INSTR\n"
                + "     GPIB               GPIB[board]::primary_address::[secondary_address]::INSTR\n"
                + "     TCPIP              TCPIP[board]::remote_host::[lan_device_name]::INSTR\n"
                + "     USB                USB[board]::man_id::model_code::serial_No::[interface_No]::INSTR\n"
                + "     RSIB               RSIB::remote_host::INSTR\n"
                + "     Serial             ASRL[port_number]::INSTR\n"
                + "   \n"
                + "   If you change the BoardIndex, PrimaryAddress, SecondaryAddress, ChassisIndex, \n"
                + "   LANName, LogicalAddress, Port, RemoteHost, ManufacturerID, ModelCode, SerialNumber,\n"
                + "   or InterfaceIndex property values, RsrcName is automatically updated to reflect\n"
                + "   these changes.\n"
                + "   \n"
                + "   For device objects with a DriverType property value of MATLAB interface object, the \n"
                + "   RsrcName property specifies the type of interface used to communicate with the \n"
                + "   instrument. For example, a RsrcName of GPIB0-2 indicates that communication is \n"
                + "   through a GPIB board at index 0 with an instrument at primary address 2.\n"
                + "   \n"
                + "   For all other device objects, RsrcName is any valid VISA resource name. Communication\n"
                + "   to the instrument is done through the resource specified by RSRCNAME. \n"
                + "   \n"
                + "   For device objects, the RsrcName value is defined at device object creation.\n"
                + "   \n"
                + "   See also VISA, BoardIndex, ChassisIndex, InterfaceIndex, LANName, LogicalAddress,\n"
                + "   ManufacturerID, ModelCode, Port, PrimaryAddress, RemoteHost, SecondaryAddress, \n"
                + "   SerialNumber.\n\n";
    }

    private static String getSimulationModeHelp() {
        // Braces around "off" mark the default, matching the body text.
        return "   SIMULATIONMODE   [ on | {off} ]\n\n"
                + "   Indicate if the device object communicates with an actual instrument \n"
                + "   or returns pre-recorded responses. \n"
                + "   \n"
                + "   Indicate if the device object communicates with an actual instrument\n"
                + "   or returns pre-recorded responses. If SimulationMode is on, then the\n"
                + "   device object returns pre-recorded responses. If SimulationMode is off,\n"
                + "   then the device object communicates with an actual instrument. By\n"
                + "   default, SimulationMode is off.\n\n";
    }

    private static String getStatusHelp() {
        // The header marks "closed" as the default value and flags the property as read only.
        return "   STATUS  [ {closed} | open ]  (read only)\n\n"
                + "   Indicate if the instrument object is connected to the instrument.\n"
                + "   \n"
                + "   Status can be open or closed. If Status is open, the instrument object is\n"
                + "   connected to the instrument. If Status is closed, the instrument object \n"
                + "   is not connected to the instrument.\n"
                + "   \n"
                + "   Before you can write or read data, you must connect the instrument object\n"
                + "   to the instrument. Interface objects are connected to the instrument with \n"
                + "   the FOPEN function. Device objects are connected to the instrument with the\n"
                + "   CONNECT function. You use the FCLOSE function to disconnect an interface \n"
                + "   object from the instrument. You use the DISCONNECT function to disconnect\n"
                + "   a device object from the instrument.\n"
                + "   \n"
                + "   See also CONNECT, DISCONNECT, FCLOSE, FOPEN.\n\n";
    }

    private static String getTagHelp() {
        // Ends with a "See also" reference to INSTRFIND, like several other blocks.
        return "   TAG  string\n\n" + "   Specify a label to associate with an instrument object.\n"
                + "   \n"
                + "   You configure Tag to be a string value that uniquely identifies an instrument\n"
                + "   object.\n"
                + "   \n"
                + "   Tag is particularly useful when constructing programs that would otherwise\n"
                + "   need to define the instrument object as a global variable, or pass the object\n"
                + "   as an argument between callback routines.\n"
                + "   \n"
                + "   You can return an instrument object with the INSTRFIND function by specifying\n"
                + "   the Tag property value.\n" + "   \n" + "   See also INSTRFIND.\n\n";
    }

    private static String getTimeoutHelp() {
        // The dash-prefixed lines form an indented list inside the help body.
        return "   TIMEOUT  double\n\n" + "   Specify the waiting time to complete a read or write operation.\n"
                + "   \n"
                + "   You configure Timeout to be the maximum time (in seconds) to wait to\n"
                + "   complete a read or write operation.\n" + "   \n"
                + "   If a timeout occurs, then the read or write operation aborts. Additionally,\n"
                + "   if a timeout occurs during an asynchronous read or write operation, then:\n"
                + "   \n"
                + "   - An error event is generated.\n"
                + "   - The callback function specified for ErrorFcn is executed.\n" + "   \n"
                + "   See also ErrorFcn.\n\n";
    }

    private static String getTypeHelp() {
        // Uses "\n\n" after the one-line summary instead of the indented blank line used in most
        // blocks.
        return "   TYPE  string  (read only)\n\n"
                + "   Indicate the instrument object type.\n\n"
                + "   Type indicates the type of the object. Once the instrument object is created,\n"
                + "   the value of Type is automatically defined.\n" + "   \n"
                + "   Using the INSTRFIND function and the Type value, you can quickly identify \n"
                + "   instrument objects of a given type.\n" + "   \n"
                + "   See also INSTRFIND.\n\n";
    }

    private static String getUserDataHelp() {
        // Last entry of the base property table dispatched by getPropertyHelp.
        return "   USERDATA  any\n\n" + "   Specify data that you want to associate with an instrument object.\n"
                + "   \n"
                + "   You configure UserData to store data that you want to associate with\n"
                + "   an instrument object. The object does not use this data directly, but\n"
                + "   you can access it using the GET function or the dot notation.\n" + "   \n"
                + "   See also GET.\n\n";
    }
}
