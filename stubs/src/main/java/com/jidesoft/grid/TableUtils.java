// Stand-in for JIDE's table utilities: saves a table's row selection as model rows and restores it.
package com.jidesoft.grid;

import javax.swing.JTable;

public final class TableUtils {

    private TableUtils() {
    }

    public static int[] saveSelection(JTable table) {
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            rows[i] = table.convertRowIndexToModel(rows[i]);
        }
        return rows;
    }

    public static void loadSelection(JTable table, int[] selection) {
        table.clearSelection();
        for (int row : selection) {
            if (row >= 0 && row < table.getModel().getRowCount()) {
                int view = table.convertRowIndexToView(row);
                if (view >= 0) {
                    table.addRowSelectionInterval(view, view);
                }
            }
        }
    }
}
