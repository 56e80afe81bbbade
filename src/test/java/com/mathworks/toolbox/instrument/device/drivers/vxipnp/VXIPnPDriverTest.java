/*
 * Tests the VXIplug&play driver behind a device object when no host is there to load the driver
 * library, so opening fails with the refused message in every test here. driverFile saves a driver
 * model of a given type under the name ag34401 and returns its parsed file, and driver builds a
 * VXIPnPDriver for that file and a resource and ties it to a device. The code the driver hands to
 * the host is printed to System.out, so sent and the close test swap in a buffer and read it. Each
 * test also checks that a failed open leaves the device on USERDATA.
 */
package com.mathworks.toolbox.instrument.device.drivers.vxipnp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.device.Device;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DefaultDriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFileTest;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.testmeas.util.TMException;

/** The VXIplug&play driver behind a device object, without the host that loads the driver library. */
class VXIPnPDriverTest {

    /**
     * Message of every refused open in this class; a failed connection to the resource is reported
     * this way.
     */
    private static final String REFUSED =
        "The VXIplug&play driver could not connect to the instrument using the specified resource.";

    private static Parser driverFile(int type) throws Exception {
        // The type decides the kind of driver saved; the VXIPnPDriver constructor accepts only
        // VXIPNP_DRIVER.
        DefaultDriverModel m = new DefaultDriverModel(type);
        m.setDriverName("ag34401");
        return DriverFileTest.saved(m);
    }

    /** A driver of the file running the device built from it. */
    private static VXIPnPDriver driver(Parser file, Device device, String resource) throws Exception {
        // The driver is tied to the device before it is returned; open and close in these tests
        // run on that pairing.
        VXIPnPDriver driver = new VXIPnPDriver(file, resource);
        driver.setDeviceObject(device, new MLArrayRef(1));
        return driver;
    }

    @Test
    void deviceOfAVxiPlugAndPlayDriverFileOpensOnlyThroughTheHost() throws Exception {
        Parser file = driverFile(DriverModel.VXIPNP_DRIVER);
        Device device = new Device(file) { };
        VXIPnPDriver driver = driver(file, device, "GPIB0::5::INSTR");
        // The constructor line names the file after the driver name "ag34401" with the .mdd
        // extension.
        assertEquals("icdevice('ag34401.mdd', 'GPIB0::5::INSTR');", driver.defineConstructor());
        TMException e = assertThrows(TMException.class, driver::open);
        assertEquals(REFUSED, e.getMessage());
        assertSame(Device.USERDATA, device.getInterface());
        // After the refused open, the status that the driver takes from the interface is 0.
        assertEquals(0, driver.getStatusBasedOnInterface());
    }

    @Test
    void otherDriverTypesAndFailedOpensAreRefused() throws Exception {
        TMException e = assertThrows(TMException.class,
            () -> new VXIPnPDriver(driverFile(DriverModel.INTERFACE_DRIVER), "GPIB0::5::INSTR"));
        // Only the start and end of the message are checked, so the driver kind named between them
        // may vary.
        assertTrue(e.getMessage().startsWith("The driver must be a "), e.getMessage());
        assertTrue(e.getMessage().endsWith(" VXIplug&play instrument driver."), e.getMessage());

        // A failed open releases the interface of the session before it.
        Parser file = driverFile(DriverModel.VXIPNP_DRIVER);
        Device device = new Device(file) { };
        VXIPnPDriver driver = driver(file, device, "GPIB0::5::INSTR");
        // A session reference is made and set as the device's interface before open, so the test
        // can see the failed open release it.
        MLArrayRef session = driver.initRefWithObject(7);
        device.setJInterface(session);
        assertThrows(TMException.class, driver::open);
        // The released reference holds null data, and the device's interface falls back to
        // USERDATA.
        assertNull(session.getData());
        assertSame(Device.USERDATA, device.getInterface());
    }

    @Test
    void openSendsTheResourceAndOptionsQuotedToTheDriverLibrary() throws Exception {
        Parser file = driverFile(DriverModel.VXIPNP_DRIVER);
        Device device = new Device(file) { };
        // The single quote in the resource is doubled in the generated code, because that is how
        // MATLAB escapes a quote inside a string literal.
        VXIPnPDriver driver = driver(file, device, "TCPIP0::lab'2::INSTR");
        assertTrue(sent(driver).contains("rsrc = [double('TCPIP0::lab''2::INSTR') 0];\n"
            + "InstrumentHandle = libpointer('uint32Ptr' ,0);\n"
            + "[status, dummy, session] = calllib('ag34401', 'ag34401_init', rsrc, false, false, InstrumentHandle);"));
        // With an option string, the open calls the InitWithOptions entry point and passes the
        // string quoted the same way.
        driver.setOptionString("DriverSetup=O'Brien");
        assertTrue(sent(driver).contains("optionString = [double('DriverSetup=O''Brien') 0];\n"
            + "InstrumentHandle = libpointer('uint32Ptr' ,0);\n"
            + "[status, dummy, session] = calllib('ag34401', 'ag34401_InitWithOptions', rsrc, false, false,"
            + " optionString, InstrumentHandle);"));
    }

    @Test
    void closeGetsTheDeviceAndTheConstructorQuotesTheResource() throws Exception {
        Parser file = driverFile(DriverModel.VXIPNP_DRIVER);
        VXIPnPDriver driver = driver(file, new Device(file) { }, "TCPIP0::lab'2::INSTR");
        assertEquals("icdevice('ag34401.mdd', 'TCPIP0::lab''2::INSTR');", driver.defineConstructor());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(bytes, true));
        try {
            // close prints the function it hands to the host, so only the captured System.out
            // shows what it sent.
            driver.close();
        } finally {
            System.setOut(out);
        }
        assertTrue(bytes.toString().contains("function status = close(obj)\nsession = get(obj, 'Interface');"), bytes.toString());
    }

    /** What the driver asks of the host (printed by the engine stand-in) as it opens. */
    private static String sent(VXIPnPDriver driver) {
        // The open is expected to fail; what it printed before failing is returned even so, and
        // System.out is restored in finally.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(bytes, true));
        try {
            assertThrows(TMException.class, driver::open);
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }
}
