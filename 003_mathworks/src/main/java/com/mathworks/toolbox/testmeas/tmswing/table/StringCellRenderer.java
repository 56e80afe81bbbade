/*
 * A default table renderer whose text is set left-aligned once, in the constructor, for every cell
 * it draws.
 */
package com.mathworks.toolbox.testmeas.tmswing.table;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders String cells as left-aligned text.
 */
public class StringCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public StringCellRenderer() {
        setHorizontalAlignment(LEFT);
    }
}
