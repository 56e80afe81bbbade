/*
 * Adapts a list of ColumnInfo objects to Swing's table model. Each column's name, class,
 * editability and data come from its ColumnInfo, and the row count is the first column's length,
 * or 0 when there are no columns.
 */
package com.mathworks.toolbox.testmeas.tmswing.table;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over the columns of a TablePanel; the first column's length is the row count.
 */
public class ColumnInfoTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    private final List<ColumnInfo> columns;

    public ColumnInfoTableModel(List<ColumnInfo> columns) {
        this.columns = columns;
    }

    public ColumnInfo getColumnInfo(int column) {
        return columns.get(column);
    }

    public int getRowCount() {
        // Other columns are read by the same row index; getData returns null past a shorter
        // column's end, so that column shows blanks.
        return columns.isEmpty() ? 0 : columns.get(0).getLength();
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int column) {
        return columns.get(column).getName();
    }

    public Class<?> getColumnClass(int column) {
        return columns.get(column).getType();
    }

    public boolean isCellEditable(int row, int column) {
        return columns.get(column).isEditable();
    }

    public Object getValueAt(int row, int column) {
        return columns.get(column).getData(row);
    }

    public void setValueAt(Object value, int row, int column) {
        // The column replaces the value at an existing row, and only that cell is reported as
        // changed.
        columns.get(column).setData(row, value);
        fireTableCellUpdated(row, column);
    }

    /** Tells the table that all its data changed. */
    public void fireTableChanged() {
        fireTableDataChanged();
    }
}
