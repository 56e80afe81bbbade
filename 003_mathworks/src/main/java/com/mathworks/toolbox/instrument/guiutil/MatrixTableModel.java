package com.mathworks.toolbox.instrument.guiutil;

import javax.swing.table.AbstractTableModel;

/**
 * A read-only table model over a matrix of rows, one column per heading. The pages replace the
 * whole matrix, or append and remove single rows; getData gives the rows as they are now.
 */
public class MatrixTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private String[] headings;

    private Object[][] data = new Object[0][];

    public MatrixTableModel(String[] headings) {
        this.headings = headings;
    }

    /** Replaces the rows; null leaves none. */
    public void setData(Object[][] data) {
        this.data = data == null ? new Object[0][] : data;
        fireTableDataChanged();
    }

    public Object[][] getData() {
        return data;
    }

    /** Adds a row at the end. */
    public void append(Object[] row) {
        Object[][] newData = new Object[data.length + 1][];
        System.arraycopy(data, 0, newData, 0, data.length);
        newData[data.length] = row;
        data = newData;
        fireTableRowsInserted(data.length - 1, data.length - 1);
    }

    /** Removes the row at the index; the rows after it move up. */
    public void remove(int index) {
        Object[][] newData = new Object[data.length - 1][];
        System.arraycopy(data, 0, newData, 0, index);
        System.arraycopy(data, index + 1, newData, index, data.length - index - 1);
        data = newData;
        fireTableRowsDeleted(index, index);
    }

    public int getRowCount() {
        return data.length;
    }

    public int getColumnCount() {
        return headings.length;
    }

    public String getColumnName(int column) {
        return headings[column];
    }

    public Object getValueAt(int row, int column) {
        return data[row][column];
    }
}
