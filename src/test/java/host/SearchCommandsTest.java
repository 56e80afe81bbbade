/*
 * Runs the shell's search, suggest, product and project commands as full command lines and
 * compares the text they print. run() collects everything one command prints into a UTF-8 string.
 * Before the tests, three documents under docs and one under more are written to a temporary
 * folder. They are indexed into idx1 and idx2, which are then merged into idx, the index that
 * every search and suggest test reads. The product tests build their own tree under root inside
 * the same folder.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The search, product and project-API jobs through the host-shell commands. */
class SearchCommandsTest {

    @TempDir
    static Path tmp;

    static String run(String line) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        HostShell.execute(line, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        return bytes.toString(StandardCharsets.UTF_8);
    }

    static void write(Path file, String text) throws IOException {
        // Creates any missing folders first, so nested paths such as docs/signal/fft.txt can be
        // written in one call.
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    @BeforeAll
    static void indexDocuments() throws IOException {
        write(tmp.resolve("docs/signal/fft.txt"), "The fast Fourier transform computes the discrete Fourier transform.");
        write(tmp.resolve("docs/signal/ifft.txt"), "The inverse Fourier transform returns a signal.");
        write(tmp.resolve("docs/control/design.txt"), "Design a controller with a transfer function.");
        write(tmp.resolve("more/wavelet.txt"), "Wavelets give a time-frequency view of a signal.");
        // Only idx1's output is checked. The count is 3 because more/wavelet.txt lies outside
        // docs.
        assertEquals("indexed 3 documents into " + tmp.resolve("idx1") + "\n", run("index " + tmp.resolve("docs") + " " + tmp.resolve("idx1")));
        run("index " + tmp.resolve("more") + " " + tmp.resolve("idx2"));
        // The first argument of merge is the index to write, and the rest are the indexes it
        // reads.
        run("merge " + tmp.resolve("idx") + " " + tmp.resolve("idx1") + " " + tmp.resolve("idx2"));
    }

    private static String search(String text) {
        return run("search " + tmp.resolve("idx") + " " + text);
    }

    @Test
    void searchRanksHitsWithSnippetsAndFolderCounts() {
        String out = search("fourier");
        // fft holds fourier twice and ifft once, and fft is expected first.
        assertTrue(out.startsWith("1. fft (signal)"), out);
        // Each matched word is put in brackets inside the snippet.
        assertTrue(out.contains("The fast [Fourier] transform computes the discrete [Fourier] transform"), out);
        // The folder line counts the hits in each folder; both hits lie under signal.
        assertTrue(out.contains("2 hits\nfolder signal: 2\n"), out);
    }

    @Test
    void mergedIndexHoldsEveryIndexDocuments() {
        String out = search("signal");
        // wavelet comes only from idx2, so finding it shows the merge kept both indexes. Its
        // folder prints as a dot because the file sits at the top of more.
        assertTrue(out.contains("ifft (signal)") && out.contains("wavelet (.)"), out);
    }

    @Test
    void parserSyntax() {
        // The quoted phrase matches as a whole, and only design.txt holds it.
        String phrase = search("\"transfer function\"");
        assertTrue(phrase.contains("[transfer function]") && phrase.contains("1 hits"), phrase);
        // The same phrase, wrapped again in single quotes and with extra blanks inside, is
        // expected to give the same single hit.
        String blanks = search("'\"transfer   function\"'");
        assertTrue(blanks.contains("[transfer function]") && blanks.contains("1 hits"), blanks);
        // tr*nsform matches transform in fft and ifft but not transfer in design, giving 2 hits.
        assertTrue(search("tr*nsform").contains("2 hits"), "wildcard");
        // fast is in fft and wavelets is in wavelet, one hit each.
        assertTrue(search("fast OR wavelets").contains("2 hits"), "or");
        // inverse removes ifft from the two transform documents, leaving fft.
        String not = search("transform NOT inverse");
        assertTrue(not.contains("fft (signal)") && not.contains("1 hits"), not);
        // A parse failure prints the error's code name after "cannot search:".
        assertEquals("cannot search: MISMATCHED_QUOTES\n", search("\"abc"));
        assertEquals("cannot search: STARTS_WITH_WILDCARD\n", search("*form"));
    }

    @Test
    void notBeforeOrKeepsItsWordExcluded() {
        // signal occurs in ifft and wavelet, but ifft also holds inverse, so only wavelet is
        // expected and the exclusion still holds across OR.
        String out = search("NOT inverse OR signal");
        assertTrue(out.contains("wavelet (.)") && out.contains("1 hits"), out);
    }

    @Test
    void topLevelNotFindsTheOtherDocuments() {
        // A query that is only NOT returns the documents without fourier: design and wavelet,
        // never fft or ifft.
        String out = search("NOT fourier");
        assertTrue(out.contains("design (control)") && out.contains("wavelet (.)") && out.contains("2 hits"), out);
        assertFalse(out.contains("fft"), out);
    }

    @Test
    void suggestCompletesTheLastWordWhereTheEarlierWordsOccur() {
        // fo is completed only from documents that also hold fast, and fourier is the one word
        // found. The brackets mark the typed parts, and capital letters give the same result.
        assertEquals("[fast] [fo]urier\n1 suggestions\n", run("suggest " + tmp.resolve("idx") + " fast fo"));
        assertEquals("[fast] [fo]urier\n1 suggestions\n", run("suggest " + tmp.resolve("idx") + " Fast Fo"));
        // design and inverse occur once each, but never together
        assertEquals("0 suggestions\n", run("suggest " + tmp.resolve("idx") + " design inverse tr"));
    }

    @Test
    void suggestIgnoresALeadingBlank() {
        // The leading blank inside the quoted argument is dropped, so fo alone is completed.
        assertEquals("[fo]urier\n1 suggestions\n", run("suggest " + tmp.resolve("idx") + " ' fo'"));
    }

    @Test
    void suggestStaysInItsField() {
        // the 21 distinct words of the texts, without the folder and title terms that follow them
        String out = run("suggest " + tmp.resolve("idx"));
        // With no words given, every word of the text field is listed, 21 in all.
        assertTrue(out.endsWith("\n21 suggestions\n"), out);
    }

    @Test
    void productsFromContentsFilesAndInstallerData() throws IOException {
        Path root = tmp.resolve("root");
        // pathdef lists four folders between its BEGIN and END markers, and each of them gets a
        // Contents.m below.
        write(root.resolve("toolbox/local/pathdef.m"), "%%% BEGIN ENTRIES %%%\n'$toolbox/matlab/general;',...\n"
                + "'$toolbox/matlab/elmat;',...\n'$toolbox/control/control;',...\n'$toolbox/other;',...\n%%% END ENTRIES %%%\n");
        write(root.resolve("toolbox/matlab/general/Contents.m"), "% General.\n% Version 7.14 (R2012a) 25-Sep-2011\n");
        write(root.resolve("toolbox/matlab/elmat/Contents.m"), "% CT\n% Version 1.0 (R2012a) 13-Aug-2011\n");
        write(root.resolve("toolbox/control/control/Contents.m"), "% Control_Toolbox\n% Version 10.1 (R2012a) 3-aug-2011\n");
        write(root.resolve("toolbox/other/Contents.m"), "% Not a product\n% Version 1.0 (R2012a) 13-Aug-2011\n");
        // Two lines are expected: product 1 from the general folder's Contents.m and product 3
        // from control's, with the day printed as 03-Aug. elmat and other give no line.
        String out = run("products contents " + root);
        assertEquals("1 MATLAB 7.14 (R2012a) 25-Sep-2011\n3 Control_Toolbox 10.1 (R2012a) 03-Aug-2011\n", out);
        // The installer data is pipe-separated under a # header, and its row gives product 3
        // another name than the Contents file.
        write(root.resolve("appdata/products.txt"), "# n|name|version|release\n3|Control design|10.1|R2012a\n");
        assertEquals("3 Control design 10.1 R2012a \n", run("products installer " + root));
    }

    @Test
    void productLookup() {
        // ct, Control_Toolbox and the number 3 must all print the same entry, and an unknown
        // number prints the not-found line.
        assertEquals(run("product ct"), run("product 3"));
        assertEquals(run("product Control_Toolbox"), run("product 3"));
        assertEquals("no product 9999\n", run("product 9999"));
    }

    @Test
    void projectApiSplitsAndRunsACommand() {
        // split keeps quoted text as one argument and drops the quotes, including inside a
        // key=value pair.
        assertEquals("[a, b c, d=e f]\n", run("split a \"b c\" d=\"e f\""));
        // Lines on standard output are prefixed with "out:", and a normal end prints "finished".
        assertEquals("out: hello world\nfinished\n", run("run-command echo hello world"));
        // Lines on standard error are prefixed with "err:", and the nonzero exit is reported as
        // failed with an IllegalStateException naming code 3.
        String failed = run("run-command sh -c \"echo oops >&2; exit 3\"");
        assertEquals("err: oops\nfailed: java.lang.IllegalStateException: exit code 3\n", failed);
    }
}
