/*
 * Runs the shell's catalog command against message catalogs set up under a temporary root,
 * checking the printed locale line followed by each key and its text.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mathworks.fl.i18n.Catalogs;

class CatalogCommandsTest {

    @TempDir
    static Path root;

    private static String hostRoot;

    @BeforeAll
    static void catalogs() throws Exception {
        // The root in use before is kept so that it can be put back once the class is done.
        hostRoot = Catalogs.makeRoot(root);
    }

    @AfterAll
    static void restore() {
        Catalogs.restoreRoot(hostRoot);
    }

    @Test
    void catalogPrintsTheKeysAndTextsOfTheLocale() {
        assertEquals("locale ja\nbye = さようなら\nhello = こんにちは\n", run("catalog TEST:shell:greetings ja"));
        // Without a locale argument, the en texts are printed.
        assertEquals("locale en\nbye = Goodbye\nhello = Hello\n", run("catalog TEST:shell:greetings"));
    }

    private static String run(String line) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        HostShell.execute(line, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
