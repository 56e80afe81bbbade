package com.mathworks.toolbox.instrument.browser;

import com.mathworks.mwswing.MJTable;
import com.mathworks.toolbox.instrument.guiutil.MatrixTableModel;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A browser page built around one table. The table can be configured again with other columns
 * (a page may show several tables in turn); each row may carry user data (e.g. its object), kept
 * in step with the rows by the page. Subclasses hear of selection changes through valueChanged
 * while the page is set up.
 */
public class TablePage extends InstrumentControlBrowserPage implements ListSelectionListener {

    private static final long serialVersionUID = 1L;

    protected MatrixTableModel tableModel = new MatrixTableModel(new String[0]);

    protected MJTable table = new MJTable(tableModel);

    // the user data of each row
    private Object[] userData = null;

    public TablePage() {
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /** Shows the table with these columns (and their preferred widths), empty. */
    public void configureTable(String[] headings, int[] widths) {
        tableModel = new MatrixTableModel(headings);
        table.setModel(tableModel);
        userData = null;
        for (int i = 0; i < widths.length && i < headings.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
    }

    public void setup() {
        table.getSelectionModel().removeListSelectionListener(this);
        table.getSelectionModel().addListSelectionListener(this);
    }

    public void cleanup() {
        table.getSelectionModel().removeListSelectionListener(this);
    }

    public void dispose() {
        cleanup();
        userData = null;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object[] userData) {
        this.userData = userData;
    }

    public void valueChanged(ListSelectionEvent e) {
    }

    /** The rows with a row added at the end (rows may be null: none yet). */
    public Object[][] appendData(Object[][] rows, Object[] row) {
        Object[][] result = new Object[rows == null ? 1 : rows.length + 1][];
        if (rows != null) {
            System.arraycopy(rows, 0, result, 0, rows.length);
        }
        result[result.length - 1] = row;
        return result;
    }

    /** The values with a value added at the end (values may be null: none yet). */
    public Object[] appendData(Object[] values, String value) {
        Object[] result = new Object[values == null ? 1 : values.length + 1];
        if (values != null) {
            System.arraycopy(values, 0, result, 0, values.length);
        }
        result[result.length - 1] = value;
        return result;
    }

    /** The rows without the row at index; each row has the given number of columns. */
    public Object[][] removeData(Object[][] rows, int index, int columns) {
        Object[][] result = new Object[rows.length - 1][columns];
        System.arraycopy(rows, 0, result, 0, index);
        System.arraycopy(rows, index + 1, result, index, rows.length - index - 1);
        return result;
    }

    /** The values without the value at index. */
    public Object[] removeData(Object[] values, int index) {
        Object[] result = new Object[values.length - 1];
        System.arraycopy(values, 0, result, 0, index);
        System.arraycopy(values, index + 1, result, index, values.length - index - 1);
        return result;
    }
}
