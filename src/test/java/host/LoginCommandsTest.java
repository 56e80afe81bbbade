/*
 * Runs the shell's login command into an in-memory UTF-8 stream and expects exactly three lines
 * back, status 1 with an empty token and an empty entitlement, and afterwards no window of the
 * process may be showing.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class LoginCommandsTest {

    @Test
    void loginEndsInTheRefusalWithoutADialog() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        HostShell.execute("login", new PrintStream(bytes, true, StandardCharsets.UTF_8));
        assertEquals("status 1\ntoken \"\"\nentitlement \"\"\n", bytes.toString(StandardCharsets.UTF_8));
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing));
    }
}
