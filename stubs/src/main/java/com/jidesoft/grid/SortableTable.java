// Stand-in for JIDE's sortable grid table: a JTable whose header clicks sort through a row sorter.
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class SortableTable extends JTable {

    private boolean fAutoResort = true;
    private boolean fMultiColumnSortable = true;

    public SortableTable() {
        this(null);
    }

    /** The table fills its scroll area, so a click below the last row reaches it (at row -1). */
    public SortableTable(TableModel model) {
        super(model);
        setAutoCreateRowSorter(true);
        setFillsViewportHeight(true);
    }

    public void setRowSorter(RowSorter sorter) {
        super.setRowSorter(sorter);
        applySorterSettings();
    }

    private void applySorterSettings() {
        if (getRowSorter() instanceof TableRowSorter) {
            TableRowSorter<?> sorter = (TableRowSorter<?>) getRowSorter();
            sorter.setSortsOnUpdates(fAutoResort);
            sorter.setMaxSortKeys(fMultiColumnSortable ? 3 : 1);
        }
    }

    /** The model row shown at view row ROW, or -1 for -1 or a row out of range. */
    public int getActualRowAt(int row) {
        if (row < 0 || row >= getRowCount()) {
            return -1;
        }
        return convertRowIndexToModel(row);
    }

    /** The view row showing model row ROW, or -1. */
    public int getSortedRowAt(int row) {
        if (row < 0 || row >= getModel().getRowCount()) {
            return -1;
        }
        return convertRowIndexToView(row);
    }

    public void setAutoResort(boolean autoResort) {
        fAutoResort = autoResort;
        applySorterSettings();
    }

    public void setMultiColumnSortable(boolean sortable) {
        fMultiColumnSortable = sortable;
        applySorterSettings();
    }

    public void setOptimized(boolean optimized) {
    }

    public void setSelectInsertedRows(boolean select) {
    }

    public void setShowSortOrderNumber(boolean show) {
    }

    public void setCellEditorManagerEnabled(boolean enabled) {
    }

    public void setCellRendererManagerEnabled(boolean enabled) {
    }
}
