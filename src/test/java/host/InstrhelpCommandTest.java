package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** Property help from the host shell (instrhelp), as the host asks for it. */
class InstrhelpCommandTest {

    private static String run(String line) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        HostShell.execute(line, new PrintStream(bytes, true));
        return bytes.toString();
    }

    @Test
    void instrhelpPrintsThePropertysHelpOrTheCodesMessage() {
        String timeout = run("instrhelp Timeout");
        assertTrue(timeout.startsWith("   TIMEOUT  double\n\n   Specify the waiting time"), timeout);
        assertTrue(timeout.endsWith("   See also ErrorFcn.\n\n"), timeout);
        // The interface plays no part; names match in any case.
        assertEquals(timeout, run("instrhelp serial TIMEOUT"));
        assertEquals("error: com.mathworks.toolbox.testmeas.util.TMException: "
            + "Invalid instrument control function or property: 'baudrate'.\n", run("instrhelp serial BaudRate"));
    }
}
