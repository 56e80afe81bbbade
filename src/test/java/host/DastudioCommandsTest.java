/*
 * Drives the array editor, diagnostic viewer, truth table editor and component embedding, each
 * opened by a host-shell command or a host object, and checks both their widgets and the lines
 * their owners print. Each test sends that printed text into the instance's `bytes` buffer through
 * `out` and searches it with `output()`. Before every assertion it waits with `settle` or `onEdt`,
 * so work queued on the engine's host thread and on the Swing thread has finished. Clicks and
 * presses are built as `MouseEvent`s and dispatched straight to a table or header, so no real
 * mouse is needed. `closeWindows` disposes every window after each test, which lets `window(...)`
 * find only the one just opened.
 */
package host;

import static host.DastudioUi.all;
import static host.DastudioUi.button;
import static host.DastudioUi.find;
import static host.DastudioUi.onEdt;
import static host.DastudioUi.settle;
import static host.DastudioUi.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.toolbox.dastudio.arrayEditor.DAArrayEditor;
import com.mathworks.toolbox.dastudio.diagView.DiagnosticViewerWindow;
import com.mathworks.toolbox.dastudio.truthtable.TruthTableEditor;

import host.dastudio.DiagnosticMessage;
import host.dastudio.DiagnosticViewerObject;

class DastudioCommandsTest {

    /**
     * Four messages, each quoted and made of six pipe-separated fields. The third field is the one
     * the viewer shows as the full path, and the sixth is the one it shows as the summary. The
     * last message's type is `fatal`, which the viewer test expects to show like an error.
     */
    private static final String MESSAGES = "'error|Compile|m/Controller/Gain|Solver|Undefined K|Undefined variable K.'"
            + " 'warning|Update|m/Plant/Sat|Solver|Limits equal' 'info|Build|m|Coder|Build done' 'fatal|Load|m/x|Loader|Zip'";

    /**
     * Lives as long as one test, so its assertions see every line printed since the test began.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * Autoflush makes each line reach `bytes` as soon as it is printed. `output()` decodes with
     * the same UTF-8 charset.
     */
    private final PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);

    @AfterEach
    void closeWindows() throws Exception {
        DastudioUi.closeAllWindows();
    }

    private String output() {
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    void arrayEditorResizesAndHandsTheEditedTableToItsOwnerOnOk() throws Exception {
        HostShell.execute("arrayeditor 1 2.5 3", out);
        DAArrayEditor editor = window(DAArrayEditor.class);
        JTable table = find(editor, JTable.class, t -> true);
        List<JTextField> fields = all(editor, JTextField.class);
        // The second and third text fields of the editor are used as the row and column counts.
        JTextField rows = fields.get(1);
        JTextField cols = fields.get(2);
        onEdt(() -> {
            rows.setText("12");
            // Going from "12" to "1" by removing a character, and not only by `setText`, checks
            // that the row count follows any change to the document.
            rows.getDocument().remove(1, 1);
        });
        assertEquals(1, table.getRowCount(), "deleting a digit of the row count resizes the rows");
        onEdt(() -> {
            rows.setText("2");
            cols.setText("x");
        });
        // 5 is the column count the table already has, so a count of "x" is expected to leave it
        // unchanged.
        assertEquals(5, table.getColumnCount(), "a column count that is no number changes nothing");
        onEdt(() -> {
            cols.setText("3");
            // OK is pressed while the typed value is still in the cell editor.
            table.editCellAt(1, 0);
            ((JTextField) table.getEditorComponent()).setText("7");
            button(editor, "OK").doClick();
        });
        // The first row prints as doubles (1.0, 2.5, 3.0), and the cells of the new row that were
        // never typed into print as empty entries.
        assertTrue(output().contains("array editor owner: saveTableValues [[1.0, 2.5, 3.0], [7, , ]]"), output());
    }

    @Test
    void arrayEditorTakesANegativeSizeAsZeroAndReportsEachRemovedRowOnce() throws Exception {
        HostShell.execute("arrayeditor 1 2.5 3", out);
        DAArrayEditor editor = window(DAArrayEditor.class);
        JTable table = find(editor, JTable.class, t -> true);
        List<JTextField> fields = all(editor, JTextField.class);
        List<Integer> deleted = new java.util.ArrayList<>();
        onEdt(() -> {
            // The table grows to three rows before the listener is added, so only the removals
            // caused by the negative sizes are recorded.
            fields.get(1).setText("3");
            table.getModel().addTableModelListener(e -> {
                if (e.getType() == javax.swing.event.TableModelEvent.DELETE) {
                    deleted.add(e.getFirstRow());
                }
            });
            fields.get(1).setText("-1");
            fields.get(2).setText("-1");
        });
        assertEquals(0, table.getRowCount());
        assertEquals(0, table.getColumnCount());
        // One DELETE event arrives per row, last row first: 2, 1, 0. The column change adds no row
        // events.
        assertEquals(Arrays.asList(2, 1, 0), deleted);
    }

    @Test
    void typingALargerSizeDigitByDigitKeepsTheValuesItsFirstDigitRemoved() throws Exception {
        HostShell.execute("arrayeditor 1 2.5 3", out);
        DAArrayEditor editor = window(DAArrayEditor.class);
        JTable table = find(editor, JTable.class, t -> true);
        List<JTextField> fields = all(editor, JTextField.class);
        onEdt(() -> {
            fields.get(1).setText("2");
            table.setValueAt("7", 1, 0);
            for (JTextField size : fields.subList(1, 3)) {
                // Clearing the field and typing the first digit shrink the table below the cells
                // that hold values. Typing "2" then grows it to 12 × 12.
                size.setText("");
                size.getDocument().insertString(0, "1", null);
                size.getDocument().insertString(1, "2", null);
            }
        });
        assertEquals(12, table.getRowCount());
        assertEquals(12, table.getColumnCount());
        // The values dropped by the shrinking come back after it grows: the old numbers as strings
        // ("3.0" for 3) and the typed "7".
        assertEquals(Arrays.asList("2.5", "3.0", "7"),
                Arrays.asList(table.getValueAt(0, 1), table.getValueAt(0, 2), table.getValueAt(1, 0)));
    }

    @Test
    void aHeaderClickSortsTheViewerWhoseHeaderWasClicked() throws Exception {
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        DiagnosticViewerWindow[] windows = new DiagnosticViewerWindow[2];
        for (int i = 0; i < 2; i++) {
            UDDObject[] messages = {new DiagnosticMessage("error", "Compile", "m/a", "Solver", "first", "first")};
            DiagnosticViewerObject host = new DiagnosticViewerObject("Viewer " + i, messages,
                    i == 0 ? new PrintStream(first, true, StandardCharsets.UTF_8) : out);
            // The lambda needs an effectively final copy of the loop index.
            int n = i;
            CompletableFuture.runAsync(() -> {
                try {
                    // `open` runs on the engine's host thread, because `Matlab::whenMatlabReady`
                    // is the executor. `get()` blocks until `windows[n]` is set.
                    windows[n] = host.open();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }, Matlab::whenMatlabReady).get();
        }
        settle();
        // View column 4 shows up in the printed line as "column 5", so the printed column number
        // counts from 1.
        onEdt(() -> clickHeader(windows[0].getTable(), 4));
        assertTrue(first.toString(StandardCharsets.UTF_8).contains("viewer: sorted by column 5"), output());
        // The second viewer prints to `out` and must not have sorted: a header click reaches only
        // the table that owns that header.
        assertFalse(output().contains("sorted"), output());
    }

    @Test
    void diagnosticViewerSelectsSortsHidesShowsResizesAndCloses() throws Exception {
        HostShell.execute("diagviewer " + MESSAGES, out);
        settle();
        assertTrue(output().contains("diagnostic viewer open with 4 messages"), output());
        DiagnosticViewerWindow viewer = window(DiagnosticViewerWindow.class);
        JTable table = viewer.getTable();
        assertEquals(4, viewer.numRows());
        // `getCellValue` takes the column first, then the row. This compares the first column of
        // the error message and of the fatal one.
        assertEquals(viewer.getCellValue(1, 1), viewer.getCellValue(1, 4), "an unknown type shows as an error");
        assertEquals("m/Controller/Gain", viewer.getFullPathTextString());
        assertEquals("Undefined variable K.", viewer.getSummaryPanelTextString());

        // Row 1 of the view is the second message, which the owner later reports as "rowSelected
        // 2".
        onEdt(() -> clickRow(table, 1));
        assertEquals("m/Plant/Sat", viewer.getFullPathTextString());

        onEdt(() -> clickHeader(table, 4));
        // After one header click the rows are sorted by the fifth field, with "Build done" first
        // and "Zip" last, and the owner is told "ascending".
        assertEquals("Build done", viewer.getCellValue(5, 1));
        assertEquals("Zip", viewer.getCellValue(5, 4));
        // Sorted the other way, the second row holds another message: clicking it shows that one.
        onEdt(() -> clickHeader(table, 4));
        onEdt(() -> clickRow(table, 1));
        assertEquals("m/Controller/Gain", viewer.getFullPathTextString());

        onEdt(() -> button(viewer.getJMenuBar(), "Reported By").doClick());
        assertEquals(4, viewer.numVisibleColumns());
        // The menu item toggles the column, 5 → 4 → 5 visible columns, and the column returns to
        // view index 3.
        onEdt(() -> button(viewer.getJMenuBar(), "Reported By").doClick());
        assertEquals(5, viewer.numVisibleColumns());
        assertEquals("Reported By", table.getColumnModel().getColumn(3).getHeaderValue());

        onEdt(() -> button(viewer.getJMenuBar(), "Largest").doClick());
        assertEquals(18, table.getFont().getSize());

        onEdt(() -> button(viewer, "Close").doClick());
        settle();
        assertFalse(viewer.isDisplayable(), "Close disposes the window");
        assertTrue(output().contains("viewer: rowSelected 2"), output());
        assertTrue(output().contains("viewer: sorted by column 5 ascending"), output());
        assertTrue(output().contains("viewer: Visible false"), output());
    }

    private static void clickRow(JTable table, int row) {
        // The table's own UI selects on a mouse press, not on a click, so the row is selected
        // explicitly. The dispatched click then reaches the viewer's listeners at a point 2 px
        // inside column 1.
        table.setRowSelectionInterval(row, row);
        Rectangle cell = table.getCellRect(row, 1, true);
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false,
                MouseEvent.BUTTON1));
    }

    private static void clickHeader(JTable table, int column) {
        JTableHeader header = table.getTableHeader();
        Rectangle r = header.getHeaderRect(column);
        // The click lands 5 px inside the header cell's left edge and 5 px from the header's top,
        // with button 1 held in the modifiers.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
                r.x + 5, 5, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void aColumnHiddenWhenTheViewerOpensCanBeShownAgain() throws Exception {
        UDDObject[] messages = {new DiagnosticMessage("error", "Compile", "m/a", "Solver", "first", "first")};
        DiagnosticViewerObject host = new DiagnosticViewerObject("Viewer", messages, out);
        // Hiding "Reported By" before `open` checks that a column hidden from the start can still
        // be turned back on from the menu.
        host.setreportVisible(false);
        CompletableFuture.runAsync(() -> {
            try {
                host.open();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, Matlab::whenMatlabReady).get();
        settle();
        DiagnosticViewerWindow viewer = window(DiagnosticViewerWindow.class);
        assertEquals(4, viewer.numVisibleColumns());
        onEdt(() -> button(viewer.getJMenuBar(), "Reported By").doClick());
        assertEquals(5, viewer.numVisibleColumns());
        assertEquals("Reported By", viewer.getTable().getColumnModel().getColumn(3).getHeaderValue());
    }

    @Test
    void truthTableEditsReachTheHostThroughSf() throws Exception {
        PrintStream stdout = System.out;
        // `System.out` is swapped as well as `out`, because the test expects the "engine:" and
        // "sf:" lines in `bytes` too. The finally block restores the old stream.
        System.setOut(out);
        try {
            HostShell.execute("truthtable 7 'x positive|c1|x > 0|T|F;y negative|c2|y < 0|-|T;|||A1|A2'"
                    + " 'Set one|A1|out = 1;Set two|A2|out = 2'", out);
            TruthTableEditor editor = window(TruthTableEditor.class);
            JTable predicates = all(editor, JTable.class).get(0);
            // Row 2 is the action-label row. Pressing on it must leave nothing selected that can
            // be deleted.
            onEdt(() -> press(predicates, predicates.getCellRect(2, 0, true)));
            assertFalse(button(editor, "Delete selected row or column.").isEnabled(), "the action row is not selectable");
            onEdt(() -> button(editor, "Add a row.").doClick());
            onEdt(() -> button(editor, "Add a column.").doClick());
            assertEquals(4, predicates.getRowCount());
            // One added row and one added column give 4 rows and 7 columns.
            assertEquals(7, predicates.getColumnCount());
            onEdt(() -> press(predicates, predicates.getCellRect(0, 0, true)));
            // Moving row 0 down puts "y negative" first. Moving the column at header 4 right swaps
            // the two decision columns, as the printed rows (T, - / F, T / A2, A1) show.
            onEdt(() -> button(editor, "Move selected row down.").doClick());
            onEdt(() -> press(predicates.getTableHeader(), predicates.getTableHeader().getHeaderRect(4)));
            onEdt(() -> button(editor, "Move selected column right.").doClick());
            onEdt(() -> button(editor, "Apply").doClick());
            // The printed predicates hold three rows although the table has four, so the empty row
            // just added is left out.
            assertTrue(output().contains("sf: truth table 7 predicates [[y negative, c2, y < 0, T, -],"
                    + " [x positive, c1, x > 0, F, T], [null, null, Action Labels, A2, A1]]"), output());
            assertTrue(output().contains("sf: truth table 7 actions [[Set one, A1, out = 1, null],"
                    + " [Set two, A2, out = 2, null]]"), output());
            onEdt(() -> press(predicates.getTableHeader(), predicates.getTableHeader().getHeaderRect(6)));
            onEdt(() -> button(editor, "Delete selected row or column.").doClick());
            // Deleting the last (empty) column and compacting leave 3 rows and 6 columns, and
            // Compile reports those 3 predicate rows.
            onEdt(() -> button(editor, "Make table compact.").doClick());
            assertEquals(3, predicates.getRowCount(), "compacting dropped the empty predicate row");
            assertEquals(6, predicates.getColumnCount(), "the empty action column was deleted");
            onEdt(() -> button(editor, "Compile").doClick());
            assertTrue(output().contains("sf: compile truth table 7 with 3 predicate rows and 2 actions"), output());
            onEdt(() -> button(editor, "Ok").doClick());
            assertTrue(output().contains("sf: truth table editor 7 closed"), output());
            assertFalse(editor.isDisplayable());
            // An editor opened with empty predicates and actions and then cancelled is still
            // expected to tell the engine `ui_destroyed` for its id.
            HostShell.execute("truthtable 8 '' ''", out);
            onEdt(() -> button(window(TruthTableEditor.class), "Cancel").doClick());
            assertTrue(output().contains("engine: feval sf [Private, truth_table_man, ui_destroyed, 8]"), output());
            assertTrue(output().contains("sf: truth table editor 8 closed"), output());
        } finally {
            System.setOut(stdout);
        }
    }

    private static void press(JComponent c, Rectangle at) {
        // A press, not a click, is what selects a cell or a header column in the truth table
        // editor. The point is 2 px inside the given rectangle.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, at.x + 2, at.y + 2, 1,
                false, MouseEvent.BUTTON1));
    }

    @Test
    void embeddingPutsTheComponentIntoTheNativeWindowUntilItCloses() throws Exception {
        // The command names the component class, then one constructor argument's type and its
        // value, so the embedded label is expected to read "Hello".
        HostShell.execute("embed javax.swing.JLabel java.lang.String Hello", out);
        settle();
        // The embedded frame is found by the suffix of its class name, since the test never names
        // that class.
        Frame embedded = (Frame) Arrays.stream(Window.getWindows())
                .filter(w -> w.getClass().getName().endsWith("EmbeddedFrame") && w.isDisplayable())
                .findFirst().orElseThrow(() -> new AssertionError(output()));
        assertTrue(embedded.isShowing());
        assertEquals("Hello", find(embedded, JLabel.class, l -> true).getText());
        assertTrue(output().contains("preferred size java.awt.Dimension"), output());

        Frame nativeWindow = (Frame) Arrays.stream(Frame.getFrames())
                .filter(f -> "native window".equals(f.getTitle()) && f.isShowing()).findFirst().orElseThrow();
        onEdt(() -> nativeWindow.dispatchEvent(new WindowEvent(nativeWindow, WindowEvent.WINDOW_CLOSING)));
        // Closing the native window is expected to dispose the embedded frame, but not at once.
        // This polls up to 50 × 100 ms, which is 5 s.
        for (int i = 0; i < 50 && embedded.isDisplayable(); i++) {
            Thread.sleep(100);
        }
        assertFalse(embedded.isDisplayable(), "closing the native window takes the embedded frame down");

        HostShell.execute("embed no.such.Component", out);
        settle();
        // Every embedded frame still displayable must be empty after an unknown class name. The
        // earlier frame is no longer displayable, so it does not count.
        assertTrue(Arrays.stream(Window.getWindows())
                .filter(w -> w.getClass().getName().endsWith("EmbeddedFrame") && w.isDisplayable())
                .allMatch(w -> ((Frame) w).getComponentCount() == 0), "an unknown class embeds nothing");
    }
}
