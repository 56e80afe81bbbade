package com.mathworks.toolbox.instrument.device.guiutil.midtool.table;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table of the driver editor, with helpers for its add, delete and move buttons.
 */
public class MIDTable extends JTable {

    private static final long serialVersionUID = 1L;
    private String fTag;
    private Object fUserData;

    public MIDTable(TableModel model) {
        super(model);
        getTableHeader().setReorderingAllowed(false);
        // Rows are as tall as a combo box, since several tables edit cells with one.
        setRowHeight(Math.max(getRowHeight(), new javax.swing.JComboBox<Object>().getPreferredSize().height));
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    /** The selected rows, in ascending order. */
    public int[] getMultipleRowSelctionIndices() {
        return getSelectedRows();
    }

    /** Selects the row at index, or the last row when index is past it; clears an empty table. */
    public void setSelectionBasedOnIndex(int index) {
        int rows = getRowCount();
        if (rows == 0) {
            clearSelection();
            return;
        }
        int row = Math.max(0, Math.min(index, rows - 1));
        setRowSelectionInterval(row, row);
        ensureRowIsVisible(row);
    }

    /** Whether rows are selected to delete (several only when multiple is true). */
    public boolean willDeleteBasedOnSelection(boolean multiple) {
        int count = getSelectedRowCount();
        return count == 1 || (multiple && count > 1);
    }

    /** Whether the one selected row can move up (or down). */
    public boolean willMoveRowBasedOnSelection(boolean up) {
        if (getSelectedRowCount() != 1) {
            return false;
        }
        int row = getSelectedRow();
        return up ? row > 0 : row < getRowCount() - 1;
    }

    public void stopEditing() {
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
    }

    public void cancelEditing() {
        if (isEditing()) {
            getCellEditor().cancelCellEditing();
        }
    }

    public void ensureRowIsVisible(int row) {
        if (row >= 0 && row < getRowCount()) {
            scrollRectToVisible(getCellRect(row, 0, true));
        }
    }

    public String getTag() {
        return fTag;
    }

    public void setTag(String tag) {
        fTag = tag;
    }

    public void setUserData(Object data) {
        fUserData = data;
    }
}
