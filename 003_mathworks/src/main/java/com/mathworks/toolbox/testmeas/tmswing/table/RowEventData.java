package com.mathworks.toolbox.testmeas.tmswing.table;

/**
 * Posted by a TablePanel when a row is selected: the row's model index.
 */
public class RowEventData {

    private final int row;

    public RowEventData(int row) {
        this.row = row;
    }

    public int getRow() {
        return row;
    }
}
