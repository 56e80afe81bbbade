package com.mathworks.toolbox.instrument.device.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.mathworks.toolbox.instrument.device.Device;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DefaultDriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverDataType;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFileTest;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFunction;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverProperty;
import com.mathworks.toolbox.testmeas.util.TMException;

/** Help of a device object's functions and properties, from the driver file it was built from. */
class PropertyHelpTest {

    /** A device of the editor's sample driver with device properties, a described function and a bare group. */
    private static Device device() throws Exception {
        DefaultDriverModel m = DriverFileTest.sampleDriver();
        m.setDriverName("scope");
        DriverProperty mode = m.createProperty("Mode", m.getGroup("parent"));
        DriverDataType states = new DriverDataType(1, 1);
        states.addStringEnumKey("run");
        states.addStringEnumVal("RUN");
        states.addStringEnumKey("stop");
        states.addStringEnumVal("STOP");
        mode.addPropertyType(states);
        mode.setDefaultValue("run");
        mode.setReadOnly("always");
        mode.setDescription("The acquisition state.");
        m.add(mode);
        DriverProperty delay = m.createProperty("Delay", m.getGroup("parent"));
        delay.addPropertyType(new DriverDataType(0, 0));
        m.add(delay);
        DriverFunction identify = m.createFunction("identify", m.getGroup("parent"));
        identify.setDescription("Ask the instrument who it is: the answer names its maker, its model and its"
            + " serial number, then its firmware.\nThe answer is kept.");
        m.add(identify);
        m.add(m.createGroup("trigger"));
        return new Device(DriverFileTest.saved(m)) { };
    }

    @Test
    void deviceHelpFollowsTheDriverFile() throws Exception {
        Device dev = device();
        // A function without help shows its name alone.
        assertEquals("MEASURE\n\n", PropertyHelp.getHelp(dev, "measure"));
        assertEquals(PropertyHelp.getPropertyHelp("timeout"), PropertyHelp.getHelp(dev, "TimeOut"));
        // A group with help: its property's name and the help; without: the text of every group.
        assertEquals("   CHANNEL\n\n   One input channel.\n\n", PropertyHelp.getHelp(dev, "CHANNEL"));
        assertTrue(PropertyHelp.getHelp(dev, "trigger").startsWith(
            "   TRIGGER vector of device trigger objects (read only)\n\n   Trigger is a vector"));
        // A device property: its values (the default in braces) or its type, and whether it is read-only.
        assertEquals("   MODE  [ {run} | stop ]  (read only)\n\n   The acquisition state.\n\n",
            PropertyHelp.getHelp(dev, "mode"));
        assertEquals("   DELAY  (double)\n\n   \n\n", PropertyHelp.getHelp(dev, "Delay"));
        // A group's property is not the device's.
        TMException e = assertThrows(TMException.class, () -> PropertyHelp.getHelp(dev, "Coupling"));
        assertEquals("Invalid property: 'Coupling'.", e.getMessage());
    }

    @Test
    void longHelpBreaksAtTheFirstSpaceFromColumn70AndAtNewlines() throws Exception {
        // The space after "and" is the first at index 70 or later.
        assertEquals("   Ask the instrument who it is: the answer names its maker, its model and\n"
            + "   its serial number, then its firmware.\n"
            + "   The answer is kept.\n\n", PropertyHelp.getHelp(device(), "identify"));
    }

    @Test
    void partialNamesExpandToOneProperty() throws Exception {
        Device dev = device();
        assertEquals("Timeout", PropertyHelp.isValidPropertyName(dev, "time"));
        assertEquals("Channel", PropertyHelp.isValidPropertyName(dev, "chan"));
        assertEquals("Mode", PropertyHelp.isValidPropertyName(dev, "mo"));
        // SimulationMode and Status both begin with s.
        assertEquals("", PropertyHelp.isValidPropertyName(dev, "s"));
        assertEquals("", PropertyHelp.isValidPropertyName(dev, "coupling"));
        assertEquals("HwIndex", PropertyHelp.isValidPropertyName("icchannel", "hwi"));
        assertEquals("", PropertyHelp.isValidPropertyName("icchannel", "Timeout"));
        assertEquals("Tag", PropertyHelp.isValidPropertyName("icdevice", "ta"));
        assertEquals("", PropertyHelp.isValidPropertyName("ICDEVICE", "ta"));
    }
}
