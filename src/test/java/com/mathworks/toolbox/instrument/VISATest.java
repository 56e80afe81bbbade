/*
 * Tests VISA instrument objects on the in-memory sessions of a test vendor. Serial VISA objects
 * read back what they wrote, asynchronous writes drain through the poller, and vendors without a
 * library are refused without leaving an object behind. VXI and PXI subclasses also run on
 * sessions of the same vendor. The adaptors folder is an empty temp folder made once alongside the
 * licence, so no vendor adaptor is found there. VxiObject and PxiObject set the fields that the
 * host's VISA class would set and open and close the session through visaobj themselves. Each test
 * closes and disposes its objects when done.
 */
package com.mathworks.toolbox.instrument;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.mathworks.toolbox.testmeas.util.TMException;

/**
 * VISA objects (job 3): serial VISA objects on the test vendor's in-memory sessions, the vendors whose
 * library is missing, and VXI and PXI objects as the host's VISA classes make them.
 */
@Timeout(60)
class VISATest {

    /** The folder of the adaptor libraries: none is there. */
    static String adaptors;

    @BeforeAll
    static void licence() throws Exception {
        // The folder is created empty and stays empty, so findValidAdaptors finds nothing in it.
        adaptors = Files.createTempDirectory("adaptors").toString();
        Licence.grant();
    }

    @AfterAll
    static void noLicence() {
        Licence.revoke();
    }

    static String library(String vendor) {
        // Builds the library file name from the vendor code and the platform's extension; "test"
        // selects the in-memory sessions.
        return "mw" + vendor + "visa" + Instrument.extension();
    }

    @Test
    void testVendorSessionReadsBackWhatWasWritten() throws Exception {
        SerialVisa visa = new SerialVisa(adaptors, library("test"), "ASRL4::INSTR", "");
        visa.setTimeout(1);
        visa.fopen();
        visa.fprintf("*IDN?\n", 0);
        // The in-memory session returns what was written, so the read yields the command itself.
        Object[] read = visa.fscanf(0);
        assertEquals("*IDN?\n", read[0]);
        assertEquals("", read[2]);
        assertEquals(Instrument.OPEN, visa.getStatus());
        // The port is in use while open.
        Object[] info = visa.hardwareInfoOnSerial(adaptors, "test");
        // As the asserts read the result: index 7 lists the ports in use, index 4 the ports still
        // free, and index 6 the constructor lines.
        assertTrue(Arrays.asList((Object[]) info[7]).contains("ASRL4"));
        assertTrue(!Arrays.asList((Object[]) info[4]).contains("ASRL4"));
        assertTrue(Arrays.asList((Object[]) info[6]).contains("visa('test', 'ASRL4::INSTR');"));
        visa.fclose();
        // After fclose the port is listed as free again.
        assertTrue(Arrays.asList((Object[]) visa.hardwareInfoOnSerial(adaptors, "test")[4]).contains("ASRL4"));
        visa.dispose();
    }

    @Test
    void asynchronousWritesAndAFullInputBuffer() throws Exception {
        // A different port from the first test, so each test has a session of its own.
        SerialVisa visa = new SerialVisa(adaptors, library("test"), "ASRL5::INSTR", "");
        visa.setTimeout(1);
        // An 8-byte input buffer is smaller than the 11-byte line written below, so the first read
        // must stop at the buffer size.
        visa.setInputBufferSize(8);
        visa.fopen();
        // The poller writes an asynchronous write out; until then it counts in BytesToOutput.
        visa.fprintf("0123456789\n", 1);
        // Polls for up to about 5 seconds, 500 times 10 ms, until the poller has written out
        // everything that was queued.
        for (int i = 0; i < 500 && visa.getBytesToOutput() > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, visa.getBytesToOutput());
        // 11 is the length of "0123456789\n"; all of it was sent.
        assertEquals(11, visa.getValuesSent());
        // What is read back fills the input buffer before the terminator comes.
        Object[] read = visa.fscanf(0);
        // Only 8 bytes fit in the buffer, so the read returns "01234567" with the buffer-full
        // message instead of waiting for the terminator.
        assertEquals("01234567", read[0]);
        assertEquals("The input buffer was filled before the Terminator was reached.", read[2]);
        // The other 3 bytes, "89\n", come in the next read.
        assertEquals("89\n", visa.fscanf(0)[0]);
        visa.fclose();
        visa.dispose();
    }

    @Test
    void nativeVendorsReportTheirMissingLibrary() throws Exception {
        // Each pair gives a vendor code and the name used in its error message; the "rs" code
        // reports NI.
        String[][] vendors = {{"ni", "NI"}, {"rs", "NI"}, {"agilent", "Agilent"}, {"tek", "TEK"}};
        // The count of existing objects is taken first, so the check after the loop shows that no
        // refused construction left an object registered.
        int objects = Instrument.jinstrfind().size();
        for (String[] vendor : vendors) {
            TMException e = assertThrows(TMException.class,
                () -> new SerialVisa(adaptors, library(vendor[0]), "ASRL1::INSTR", ""));
            assertEquals(vendor[1] + " VISA is not installed properly.", e.getMessage());
        }
        assertEquals(objects, Instrument.jinstrfind().size());
        // An empty folder gives an empty array, while a folder that does not exist gives null.
        assertArrayEquals(new String[0], SerialVisa.findValidAdaptors(adaptors));
        assertNull(SerialVisa.findValidAdaptors(new File(adaptors, "missing").getPath()));
    }

    @Test
    void vxiAndPxiObjectsRunOnTestSessions() throws Exception {
        VxiObject vxi = new VxiObject("VXI0::8::INSTR");
        vxi.fopen();
        vxi.fprintf("MEAS?\n", 0);
        assertEquals("MEAS?\n", vxi.fscanf(0)[0]);
        // With EOSMode read a read also ends at the EOS character.
        vxi.setEOSCharCode(";");
        // The EOS character is set before the mode, so the written "1;2\n" is read as "1;" and
        // then "2\n".
        vxi.setEOSMode(1);
        vxi.fprintf("1;2\n", 0);
        assertEquals("1;", vxi.fscanf(0)[0]);
        assertEquals("2\n", vxi.fscanf(0)[0]);
        // Three int16 values, one of them negative, read back unchanged when memread is given the
        // same arguments as memwrite.
        vxi.memwrite(1, new short[] {7, -8, 9}, 16, Instrument.MINT16, 3);
        assertArrayEquals(new short[] {7, -8, 9}, (short[]) vxi.memread(1, 16, Instrument.MINT16, 3));
        vxi.fclose();
        vxi.dispose();

        PxiObject pxi = new PxiObject("PXI0::3-4.0::INSTR");
        pxi.fopen();
        // Memory is mapped before mempoke and mempeek, and after memunmap a peek is refused with
        // the message below.
        pxi.memmap(11, 0, 256);
        pxi.mempoke(new Integer(42), Instrument.MINT32, 16);
        assertArrayEquals(new int[] {42}, (int[]) pxi.mempeek(16, Instrument.MINT32));
        pxi.memunmap();
        assertEquals("Memory must be mapped with the MEMMAP function.",
            assertThrows(TMException.class, () -> pxi.mempeek(16, Instrument.MINT32)).getMessage());
        // The PXI object does not take text writes; the refusal comes from the session.
        assertEquals("The given session or object reference does not support this operation.",
            assertThrows(TMException.class, () -> pxi.fprintf("MEAS?\n", 0)).getMessage());
        pxi.fclose();
        pxi.dispose();
    }

    @Test
    void readasyncAfterStopasyncReadsAgain() throws Exception {
        VxiObject vxi = new VxiObject("VXI0::9::INSTR");
        vxi.fopen();
        // Nothing waits, so the poller's hardware read stays under way until stopasync.
        vxi.readasync(4);
        // Waits up to about 5 seconds for the poller to flag the hardware read it started.
        for (int i = 0; i < 500 && !vxi.readingFromHardware; i++) {
            Thread.sleep(10);
        }
        // stopasync ends the pending read before the write, so the next readasync starts on the
        // echoed data.
        vxi.stopasync();
        vxi.fprintf("abc\n", 0);
        vxi.readasync(4);
        // Polls until 4 bytes, "abc\n", have come in from the second readasync.
        for (int i = 0; i < 500 && vxi.getBytesAvailable() < 4; i++) {
            Thread.sleep(10);
        }
        assertEquals(4, vxi.getBytesAvailable());
        assertEquals("abc\n", vxi.fscanf(0)[0]);
        vxi.fclose();
        vxi.dispose();
    }

    /** A VXI object as the host's VISA class makes one, on a session of the test vendor. */
    static final class VxiObject extends Vxi {
        /**
         * Second value returned by Create; Close needs it together with handle.
         */
        private int manager;

        VxiObject(String resource) throws Exception {
            // visaobj, rsrcName, the adaptor name and type are set here because no host code fills
            // them for this object.
            visaobj = VISA.createVisaObject("test", library("test"));
            rsrcName = resource;
            info[ADAPTOR_NAME] = "test";
            type = "visa-vxi";
        }

        void updateNameProperties() {
        }

        char spoll(int mode) throws TMException {
            // Passes the session handle and the object's hardware timeout through to the session.
            return visaobj.spoll(handle, mode, getHardwareTimeout());
        }

        protected void openHardware() {
            // Create returns the session handle first and the manager second; both are kept so
            // that closeHardware can release the session.
            int[] session = visaobj.Create(this, rsrcName);
            handle = session[0];
            manager = session[1];
        }

        protected void closeHardware() {
            // The object leaves the poller before the session closes, so no poll can reach a
            // closed session.
            Poller.removeInstrument(this);
            visaobj.Close(handle, manager);
        }

        /**
         * Left empty, like the name, property and display hooks below, so only the session's own
         * behaviour is tested.
         */
        protected void createTimer() {
        }

        protected void disposeMLArrayRefs() {
            // Only the superclass's references are released; this class holds none of its own.
            superDisposeMLArrayRef();
        }

        protected void updatePropsOnOpen() {
        }

        protected void nameStandardFormat() {
        }

        protected void updateObjectSpecificProperties(ICProp[] props) {
        }

        public Object[] getNonDefaultPVPairs() {
            return new Object[0];
        }

        public void display() {
        }

        public String setDisplay() {
            return "";
        }
    }

    /** A PXI object as the host's VISA class makes one, on a session of the test vendor. */
    static final class PxiObject extends Pxi {
        /**
         * Second value returned by Create; Close needs it together with handle.
         */
        private int manager;

        PxiObject(String resource) throws Exception {
            // Unlike VxiObject, no adaptor name is set; only the library, resource and type are
            // set.
            visaobj = VISA.createVisaObject("test", library("test"));
            rsrcName = resource;
            type = "visa-pxi";
        }

        protected void openHardware() {
            // Create returns the session handle first and the manager second; both are kept so
            // that closeHardware can release the session.
            int[] session = visaobj.Create(this, rsrcName);
            handle = session[0];
            manager = session[1];
        }

        protected void closeHardware() {
            // The object leaves the poller before the session closes, so no poll can reach a
            // closed session.
            Poller.removeInstrument(this);
            visaobj.Close(handle, manager);
        }

        protected void createTimer() {
        }

        protected void disposeMLArrayRefs() {
            superDisposeMLArrayRef();
        }

        protected void updatePropsOnOpen() {
        }

        protected void nameStandardFormat() {
        }

        protected void updateObjectSpecificProperties(ICProp[] props) {
        }

        public Object[] getNonDefaultPVPairs() {
            return new Object[0];
        }

        public void display() {
        }

        public String setDisplay() {
            return "";
        }
    }
}
