/*
 * Runs SerialComm on two linked pseudo-terminals opened by a socat process, so bytes written on
 * one end are read on the other. Before all tests, socat is started, the test waits up to 10 s for
 * both links, names them to RXTX through a system property and grants the licence. After all
 * tests, it revokes the licence and stops socat. Each test keeps its objects in the fields one and
 * other, and the after-each step closes and disposes whichever were created.
 */
package com.mathworks.toolbox.instrument;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.mathworks.toolbox.testmeas.util.TMException;

/** Serial port objects through RXTX on the two ends of a pseudo-terminal pair that socat opens (job 2). */
@Timeout(60)
class SerialCommTest {

    static Process socat;
    static String a;
    static String b;
    SerialComm one;
    SerialComm other;

    @BeforeAll
    static void ports() throws Exception {
        File dir = Files.createTempDirectory("pty").toFile();
        a = new File(dir, "ttyA").getPath();
        b = new File(dir, "ttyB").getPath();
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b).start();
        // 200 polls of 50 ms give socat about 10 s to create both links; if they never appear the
        // loop simply ends, and the tests then fail.
        for (int i = 0; i < 200 && !(new File(a).exists() && new File(b).exists()); i++) {
            Thread.sleep(50);
        }
        // RXTX lists the ports the property names.
        System.setProperty("gnu.io.rxtx.SerialPorts", a + File.pathSeparator + b);
        Licence.grant();
    }

    @AfterAll
    static void close() throws Exception {
        Licence.revoke();
        socat.destroy();
        // Waits at most 10 s for socat to exit after destroy.
        socat.waitFor(10, TimeUnit.SECONDS);
    }

    @AfterEach
    void dispose() throws Exception {
        // Either field may be null when a test failed before creating it.
        for (SerialComm s : new SerialComm[] {one, other}) {
            if (s != null) {
                s.fclose();
                s.dispose();
            }
        }
    }

    @Test
    void writeOnOneEndReadOnTheOther() throws Exception {
        assertTrue(Arrays.asList(SerialComm.findAllPorts()).containsAll(Arrays.asList(a, b)));
        one = new SerialComm(a);
        other = new SerialComm(b);
        // The timeout is in seconds, so a read that receives nothing stops after 1 s.
        other.setTimeout(1);
        one.fopen();
        other.fopen();
        // The hardware info lists the ports found when the class loaded and, as available, those no open object uses.
        Object[] info = new SerialComm().hardwareInfo();
        java.util.List<Object> available = new java.util.ArrayList<>(Arrays.asList((Object[]) info[3]));
        available.removeAll(Arrays.asList(a, b));
        // The available ports are all the ports found minus a and b, which are both open now.
        assertEquals(available, Arrays.asList((Object[]) info[0]));
        assertEquals("Version 3.1", info[1]);
        assertEquals(((Object[]) info[3]).length, ((Object[]) info[2]).length);

        one.fprintf("*IDN?\n", 0);
        Object[] read = other.fscanf(0);
        assertEquals("*IDN?\n", read[0]);
        // read[2] carries the warning text: empty when the terminator arrived, the timeout message
        // further down when it did not.
        assertEquals("", read[2]);
        one.fwrite(new byte[] {1, 2, 3}, Instrument.MINT8, 0);
        // Three MINT8 elements read back as the same three bytes.
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) other.fread(3, Instrument.MINT8, 0)[0]);

        // Nothing comes: the read ends at the timeout (fractions of a second count).
        other.setTimeout(0.3);
        long start = System.nanoTime();
        read = other.fscanf(0);
        assertEquals("", read[0]);
        assertEquals("A timeout occurred before the Terminator was reached.", read[2]);
        long elapsed = System.nanoTime() - start;
        // A 0.3 s timeout must take between 300 and 800 ms, which shows that it is not rounded to
        // 0 or 1 s.
        assertTrue(elapsed >= 300_000_000L && elapsed < 800_000_000L, "" + elapsed);
    }

    @Test
    void manualReadasyncRefusesASecondAndStopsAtTheTerminator() throws Exception {
        one = new SerialComm(a);
        other = new SerialComm(b);
        // Manual mode, as the test name says: a read starts only when readasync is called.
        other.setReadAsyncMode(1);
        one.fopen();
        other.fopen();
        other.readasync(10);
        assertEquals("An asynchronous read is already in progress.",
            assertThrows(TMException.class, () -> other.readasync(4)).getMessage());
        one.fprintf("ra 55\nrest\n", 0);
        // Ten bytes were requested, but the asynchronous read ends at the first terminator,
        // leaving the 6 bytes of "ra 55\n".
        UDPTest.waitFor(() -> other.getBytesAvailable() > 0 && other.getTransferStatus() == Instrument.IDLE);
        assertEquals(6, other.getBytesAvailable());
        assertEquals("ra 55\n", other.fscanf(0)[0]);
        // A synchronous read in manual mode reads the hardware itself.
        assertEquals("rest\n", other.fscanf(0)[0]);
    }

    @Test
    void anOpenPortIsRefusedToAnotherObject() throws Exception {
        one = new SerialComm(a);
        one.fopen();
        other = new SerialComm(a);
        // A second object on an already open port fails to open and stays CLOSED.
        TMException e = assertThrows(TMException.class, () -> other.fopen());
        // The message lists the other ports found when the class loaded.
        assertTrue(e.getMessage().startsWith("Port: " + a + " is not available."), e.getMessage());
        assertEquals(Instrument.CLOSED, other.getStatus());
        // The port of an open object cannot be changed.
        assertEquals("Port cannot be set while OBJ is open.",
            assertThrows(TMException.class, () -> one.setPort(b)).getMessage());
    }
}
