package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.mathworks.toolbox.instrument.Licence;

/**
 * The instrument objects from the host shell: the licence stand-in refuses the toolbox, so creating
 * one and asking for hardware info end at the refusal; serial port objects need no licence.
 */
class InstrumentObjectCommandsTest {

    private static String run(String line) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        HostShell.execute(line, new PrintStream(buffer, true));
        return buffer.toString().trim();
    }

    @Test
    void objectsAndHardwareInfoEndAtTheLicenceCheck() throws Exception {
        assertEquals("Undefined function or variable 'udp'.", run("instrument udp localhost 4000"));
        assertEquals("Undefined function or variable 'visa'.", run("instrument visa ni ASRL1::INSTR"));
        assertEquals("Bluetooth objects are not supported on Linux.", run("instrument bluetooth Emulator 1"));
        for (String type : new String[] {"serial", "visa", "gpib", "bluetooth"}) {
            assertEquals("Undefined function or variable 'instrhwinfo'.", run("instrhwinfo " + type));
        }
        // Behind the check bluetooth looks for devices.
        Licence.grant();
        try {
            assertNotEquals("Undefined function or variable 'instrhwinfo'.", run("instrhwinfo bluetooth"));
        } finally {
            Licence.revoke();
        }
    }

    @Test
    void serialPortObjectIsCreatedAndDisplayed() {
        String display = run("instrument serial /dev/ttyS7");
        assertTrue(display.contains("Serial Port Object : Serial-/dev/ttyS7"), display);
        assertTrue(display.contains("BaudRate:           9600"), display);
        assertTrue(display.contains("Status:             closed"), display);
    }
}
