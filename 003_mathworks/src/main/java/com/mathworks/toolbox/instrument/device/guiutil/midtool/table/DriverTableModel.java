package com.mathworks.toolbox.instrument.device.guiutil.midtool.table;

import javax.swing.table.AbstractTableModel;

/**
 * The base of the driver editor's table models: rows can be moved by exchanging neighbours.
 */
public abstract class DriverTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /** Swaps two rows of the data; models whose rows can move override it. */
    public void exchangeRows(int row1, int row2) {
    }

    /**
     * Moves row from to index to (kept within the table) by exchanging neighbours; returns the
     * row's new index.
     */
    public int moveRow(int from, int to) {
        int target = Math.max(0, Math.min(to, getRowCount() - 1));
        int row = from;
        while (row < target) {
            exchangeRows(row, row + 1);
            row++;
        }
        while (row > target) {
            exchangeRows(row, row - 1);
            row--;
        }
        return row;
    }
}
