package com.mathworks.toolbox.testmeas.tmswing.table;

/**
 * Posted by a TablePanel when a context-menu item is chosen: the selected row's model index, the
 * selected column and the item's name.
 */
public class MenuSelectedEventData {

    private final int row;
    private final int column;
    private final String menuName;

    public MenuSelectedEventData(int row, int column, String menuName) {
        this.row = row;
        this.column = column;
        this.menuName = menuName;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public String getMenuName() {
        return menuName;
    }
}
