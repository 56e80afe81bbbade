/*
 * Tests GPIB adaptor discovery, object configuration and hardware info through GpibObject, a
 * subclass of GpibDll whose hardware methods return fixed answers: one board 0 and one instrument
 * at address 5. Licence.grant before all tests passes the licence check and revoke closes it after
 * them. The first test revokes the licence midway to check the refusals and grants it again in
 * finally. The second test swaps the installed gpib32 vendor and puts it back.
 */
package com.mathworks.toolbox.instrument;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mathworks.toolbox.testmeas.util.TMException;

/** GPIB hardware info and vendor check (job 4); the vendors' GPIB classes are the host's. */
class GpibDllTest {

    @BeforeAll
    static void licence() throws Exception {
        Licence.grant();
    }

    @AfterAll
    static void noLicence() {
        Licence.revoke();
    }

    @Test
    void hardwareInfoAndVendorCheck() throws Exception {
        String adaptors = Files.createTempDirectory("adaptors").toString();
        // No vendor library is in the folder; the test vendor needs none.
        assertArrayEquals(new String[0], GpibDll.findValidAdaptors(adaptors));
        GpibObject gpib = new GpibObject();
        // The test vendor is accepted even though the folder is empty, while ni is refused.
        assertTrue(gpib.isVendorSupported(adaptors, "TEST"));
        assertFalse(gpib.isVendorSupported(adaptors, "ni"));

        // The adaptor path uses the platform library extension from Instrument.extension.
        String adaptor = adaptors + File.separator + "mwtestgpib" + Instrument.extension();
        gpib.configureProps(adaptor, "test", 0, 5, false);
        // GPIB0-5 combines board 0 and primary address 5; the constructor string repeats the
        // vendor, board and address passed in.
        assertEquals("GPIB0-5", gpib.getName());
        assertEquals("gpib('test', 0, 5);", gpib.getConstructor());
        // From the info array: index 1 is the version, 3 the board ids from FindBoards, 4 the
        // constructor strings for the instrument found at board 0 address 5, and 5 the HwInfo(3)
        // text.
        Object[] info = gpib.hardwareInfo(adaptor, "test", adaptors);
        assertEquals("Version 3.1", info[1]);
        assertArrayEquals(new int[] {0}, (int[]) info[3]);
        assertArrayEquals(new String[] {"gpib('test', 0, 5);"}, (String[]) info[4]);
        assertEquals("Test board", info[5]);
        // A vendor whose library is not in the folder fails configuration with this message.
        assertEquals("Specified ADAPTOR was not found or could not be loaded.", assertThrows(TMException.class,
            () -> gpib.configureProps(adaptors + File.separator + "mwnigpib.so", "ni", 0, 5, false)).getMessage());
        gpib.dispose();

        // With the flag cleared, both construction and the adaptor search fail with the host's
        // undefined-function messages; finally grants again so the rest of the class runs
        // licensed.
        Licence.revoke();
        try {
            assertEquals("Undefined function or variable 'gpib'.",
                assertThrows(TMException.class, GpibObject::new).getMessage());
            assertEquals("Undefined function or variable 'instrhwinfo'.",
                assertThrows(TMException.class, () -> GpibDll.findValidAdaptors(adaptors)).getMessage());
        } finally {
            Licence.grant();
        }
    }

    @Test
    void theInstalledGpib32LibraryDecidesWhichAdaptorsAreTested() {
        // Instrument.gpib32DllVendor is static and shared, so it is saved here and restored in
        // finally.
        String installed = Instrument.gpib32DllVendor;
        try {
            Instrument.updateGpib32DllVendor("");
            // With an empty vendor, every adaptor in AdaptorInfo.GPIB_ADAPTORS is tested.
            assertArrayEquals(AdaptorInfo.GPIB_ADAPTORS, GpibDll.findValidGpib32AdaptorsToTestBasedOnInstalledGpib32Dll());
            Instrument.updateGpib32DllVendor("ni");
            assertArrayEquals(new String[] {"agilentgpib", "contecgpib", "iotechgpib", "mccgpib", "nigpib"},
                GpibDll.findValidGpib32AdaptorsToTestBasedOnInstalledGpib32Dll());
            Instrument.updateGpib32DllVendor("none");
            // Compared with "none", "ni" adds nigpib and drops cecgpib, icsgpib and keithleygpib,
            // while "cec" drops icsgpib and mccgpib.
            assertArrayEquals(new String[] {"agilentgpib", "cecgpib", "contecgpib", "icsgpib", "iotechgpib", "keithleygpib",
                "mccgpib"}, GpibDll.findValidGpib32AdaptorsToTestBasedOnInstalledGpib32Dll());
            Instrument.updateGpib32DllVendor("cec");
            assertArrayEquals(new String[] {"agilentgpib", "cecgpib", "contecgpib", "iotechgpib", "keithleygpib"},
                GpibDll.findValidGpib32AdaptorsToTestBasedOnInstalledGpib32Dll());
        } finally {
            Instrument.updateGpib32DllVendor(installed);
        }
    }

    /** A vendor's GPIB object as the host loads one: board 0, where the instrument at address 5 answers the scan. */
    static final class GpibObject extends GpibDll {
        /**
         * When the licence flag is off, construction throws TMException through the superclass
         * constructor, as the first test checks.
         */
        GpibObject() throws TMException {
        }

        int Create(int board, int primary, int secondary, double timeout, boolean eoi, boolean bind) {
            return 1;
        }

        int Close(int handle) {
            return 1;
        }

        int[] FindBoards() {
            return new int[] {0};
        }

        Object[] FindInstruments(int[] boards, String[] commands) {
            // A flat result for one instrument: board 0, address 5, then its reply text.
            return new Object[] {0, 5, "ACME,4711"};
        }

        int Clear(int handle) {
            return 1;
        }

        int Set(int handle, int prop, int value) {
            return 1;
        }

        int SetDouble(int handle, int prop, double value) {
            return 1;
        }

        double GetDouble(int handle, int prop) {
            return 0;
        }

        int Write(int handle, String value, int len, int eoiMode) {
            // Each write reports every requested element as written by returning len.
            return len;
        }

        int WriteBinaryByte(int handle, byte[] value, int len, int eoiMode) {
            return len;
        }

        int WriteBinaryShort(int handle, short[] value, int len, int eoiMode) {
            return len;
        }

        int WriteBinaryInt(int handle, int[] value, int len, int eoiMode) {
            return len;
        }

        int WriteBinaryFloat(int handle, float[] value, int len, int eoiMode) {
            return len;
        }

        int WriteBinaryDouble(int handle, double[] value, int len, int eoiMode) {
            return len;
        }

        int WriteBinaryChar(int handle, char[] value, int len, int eoiMode) {
            return len;
        }

        Object[] Read(int handle, int len) {
            // Reads and the asynchronous calls answer -1; no test in this class reads.
            return new Object[] {-1};
        }

        Object[] ReadBinary(int handle, int len, int eoiMode) {
            return new Object[] {-1};
        }

        int WriteBinaryByteAsync(Instrument obj, int handle, byte[] value, int len) {
            return -1;
        }

        int ReadBinaryByteAsync(Instrument obj, int handle, int len) {
            return -1;
        }

        byte[] GetAsyncReadData(int handle, int numBytes) {
            return new byte[0];
        }

        int StopAsync(int handle) {
            return 1;
        }

        int Trigger(int handle) {
            return 1;
        }

        int Lines(int handle, int board, int line) {
            return 0;
        }

        String HwInfo(int type) {
            // Type 3 is the board text that appears as info[5]; any other type gets the driver
            // text.
            return type == 3 ? "Test board" : "Test driver";
        }

        int SPoll(int handle) {
            return 0;
        }

        String TranslateErrorCode(int handle, int errorCode) {
            return "error " + errorCode;
        }
    }
}
