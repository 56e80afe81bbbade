/*
 * Drives the table panel that the shell's table command opens and checks the callback lines that
 * are posted to the host for each user action. Each step acts on the table on the event thread and
 * then calls take(). take() waits until the host thread has run every callback posted earlier and
 * then empties the buffer, so each check sees only the lines of its own step. Rows are always
 * reported by model index, so a sorted view must still name the row underneath. Every window is
 * disposed after each test.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.jidesoft.grid.SortableTable;
import com.mathworks.jmi.Matlab;

/** The TablePanel job from the host shell: fill, sort, select, keys, context menu, copy, annotations. */
class TestmeasCommandsTest {

    /**
     * Shared by out and take(); take() resets it, so each check sees only the lines written since
     * the last take().
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final PrintStream out = new PrintStream(buffer, true);

    @AfterEach
    void closeWindows() throws Exception {
        // Disposes every window so the next test's table command starts with no panel showing.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** The output so far, once the host thread has run every callback posted before. */
    private String take() throws InterruptedException {
        // The latch's countdown is queued behind every callback posted earlier, so once it fires,
        // all of them have printed.
        CountDownLatch posted = new CountDownLatch(1);
        Matlab.whenMatlabReady(posted::countDown);
        // The ten-second limit makes a stuck host thread fail the assertion instead of hanging the
        // test.
        assertTrue(posted.await(10, TimeUnit.SECONDS));
        String s = buffer.toString();
        buffer.reset();
        return s;
    }

    @Test
    void tablePanelPostsEachUserActionWithModelRows() throws Exception {
        // Each row is name,value,flag, so alpha is model row 0, beta model row 1 and gamma model
        // row 2.
        HostShell.execute("table alpha,3,true beta,1,false gamma,2,true", out);
        assertTrue(take().contains("TablePanel open with 3 rows"));
        // sTable is the static panel that the command has just opened.
        SortableTable table = TestmeasCommands.sTable.getTable();

        SwingUtilities.invokeAndWait(() -> {
            // The user sorts by Value: beta (1), gamma (2), alpha (3).
            table.getRowSorter().toggleSortOrder(1);
        });
        // Sorting keeps the selected row: still model row 0, now shown last.
        assertEquals(2, table.getSelectedRow());
        // The empty task runs any events the sort posted, and take() then discards their lines
        // before the click is tested.
        SwingUtilities.invokeAndWait(() -> { });
        take();
        SwingUtilities.invokeAndWait(() -> {
            // The user clicks the first row shown, which is model row 1.
            table.setRowSelectionInterval(0, 0);
        });
        String selected = take();
        // After the sort, view row 0 is beta, which is model row 1.
        assertTrue(selected.trim().endsWith("row selected: row 1"), selected);

        SwingUtilities.invokeAndWait(() -> {
            // A plain D key is reported as a key press with char 100, the code of 'd'.
            key(table, 0, KeyEvent.VK_D, 'd');
            // Ctrl+C is expected to be reported as the Copy clipboard command and not as a key
            // press.
            key(table, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, 'c');
        });
        String keys = take();
        assertTrue(keys.contains("key pressed: row 1 column -1 key D char 100"), keys);
        assertTrue(keys.contains("clipboard: row 1 command Copy"), keys);
        assertTrue(!keys.contains("key pressed: row 1 column -1 key C"), keys);

        // A right-click on the last row shown (alpha, model row 0) selects it and opens the menu.
        SwingUtilities.invokeAndWait(() -> {
            // View row 2 is alpha, the largest value, and the press lands 5 pixels inside its
            // first cell.
            Rectangle r = table.getCellRect(2, 0, true);
            // The true argument marks the press as a popup trigger, which opens the context menu.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
        });
        // Only the selection line is expected, so opening the menu itself posts nothing.
        assertEquals("row selected: row 0", take().trim());
        SwingUtilities.invokeAndWait(() -> {
            // The popup that holds the item must be visible, which shows that the right-click
            // really opened it.
            JPopupMenu menu = (JPopupMenu) SwingUtilities.getAncestorOfClass(JPopupMenu.class, item(table, "Delete Row"));
            assertTrue(menu.isVisible());
            item(table, "Delete Row").doClick();
            item(table, "Copy").doClick();
        });
        String menus = take();
        // Both menu actions report model row 0, the row the right-click selected.
        assertTrue(menus.contains("menu selected: row 0 column -1 menu Delete Row"), menus);
        assertTrue(menus.contains("clipboard: row 0 command Copy"), menus);

        // The host flags a cell: its renderer carries the message wherever the row is sorted to, and the
        // host's own call posts no callback.
        HostShell.execute("table-error 1 1 value out of range", out);
        // table-error 1 1 flags model row 1, column 1, which is beta's value. After the sort, beta
        // shows at view row 0, so that is where the tooltip is expected.
        String flagged = take();
        assertTrue(!flagged.contains("row selected"), flagged);
        SwingUtilities.invokeAndWait(() -> {
            Component c = table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
            assertEquals("value out of range", ((JComponent) c).getToolTipText());
            // View row 1, gamma, has no message on the same column.
            Component plain = table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1);
            assertEquals(null, ((JComponent) plain).getToolTipText());
        });
    }

    @Test
    void anEmptyTableTakesNoRowsAndOpensItsMenuBelowThem() throws Exception {
        // Opens a table with no rows and then sends empty data; neither step may print an error.
        HostShell.execute("table", out);
        HostShell.execute("table-data", out);
        String opened = take();
        assertTrue(!opened.contains("error"), opened);
        SortableTable table = TestmeasCommands.sTable.getTable();
        SwingUtilities.invokeAndWait(() -> {
            // A right-click in the empty scroll area reaches the table, which opens its menu.
            Component under = SwingUtilities.getDeepestComponentAt(table.getParent(), 20, 40);
            // The point (20, 40) lies below any row and must still hit the table, so the table
            // fills its viewport.
            assertEquals(table, under);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                20, 40, 1, true, MouseEvent.BUTTON3));
            assertTrue(findPopup(table).isVisible());
        });
        // With no row there is nothing to report, so the menu opening posts no line.
        assertEquals("", take());
    }

    private static void key(SortableTable table, int modifiers, int code, char c) {
        // Sent straight to the table with a zero timestamp, bypassing the focus system.
        table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, modifiers, code, c));
    }

    /**
     * Matches by exact text among the popup's direct elements only, and fails with the missing
     * item's text.
     */
    private static JMenuItem item(SortableTable table, String text) {
        JPopupMenu menu = findPopup(table);
        for (MenuElement e : menu.getSubElements()) {
            if (e instanceof JMenuItem && ((JMenuItem) e).getText().equals(text)) {
                return (JMenuItem) e;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static JPopupMenu findPopup(SortableTable table) {
        try {
            // The popup lives in a private field of the panel and is read by reflection, so
            // renaming fRightClickMenu breaks this helper.
            java.lang.reflect.Field f = com.mathworks.toolbox.testmeas.tmswing.table.TablePanel.class
                .getDeclaredField("fRightClickMenu");
            f.setAccessible(true);
            return (JPopupMenu) f.get(TestmeasCommands.sTable);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
