/*
 * Tests what TablePanel does not post, using a one-column subclass. Listeners on the row-selected,
 * key-pressed and clipboard callbacks collect anything posted. The panel gets a row of data and
 * has that row selected by code, and the list must stay empty. After the data is cleared, a Ctrl+X
 * press and a plain A press are sent straight to the table, and still nothing may be posted.
 */
package com.mathworks.toolbox.testmeas.tmswing.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jidesoft.grid.SortableTable;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** TablePanel's rules for what is not posted: programmatic selection and keys with no row. */
class TablePanelTest {

    /**
     * A single String column named "Name"; createTable builds a SortableTable over a
     * ColumnInfoTableModel of that column list.
     */
    static class Panel extends TablePanel {
        Panel() {
            super(new ArrayList<ColumnInfo>(Arrays.asList(new ColumnInfo("Name", String.class, false))), "T");
        }

        protected SortableTable createTable() {
            return new SortableTable(new ColumnInfoTableModel(getColumnInfoList()));
        }
    }

    @Test
    void programmaticSelectionAndKeysWithoutARowPostNothing() throws Exception {
        List<Object> posted = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            Panel panel = new Panel();
            // Each listener records the first element it is passed, so any post at all would grow
            // the list.
            panel.getRowSelectedCallback().addListener(d -> posted.add(d[0]));
            panel.getKeyPressedCallback().addListener(d -> posted.add(d[0]));
            panel.getClipboardCallback().addListener(d -> posted.add(d[0]));
            List<List> data = new ArrayList<List>();
            data.add(new ArrayList<Object>(Arrays.asList("a", "b")));
            panel.setTableData(data, 1);
            // The selection is made by code, not by the user, and must post nothing.
            panel.setSelectedRow(0);
            assertEquals(0, posted.size());

            // With the data cleared the table has no row, so the keys dispatched below find
            // nothing to act on.
            panel.clearTableData();
            panel.fTable.dispatchEvent(new KeyEvent(panel.fTable, KeyEvent.KEY_PRESSED, 0,
                KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_X, 'x'));
            panel.fTable.dispatchEvent(new KeyEvent(panel.fTable, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
            assertEquals(0, posted.size());
        });
    }
}
