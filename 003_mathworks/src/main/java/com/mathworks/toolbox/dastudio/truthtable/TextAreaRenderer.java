/*
 * Renders table cells with one shared text area that wraps long text at word boundaries in a
 * 12-point Arial font.
 */
package com.mathworks.toolbox.dastudio.truthtable;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a cell as word-wrapped text, the way TextAreaEditor edits it.
 */
class TextAreaRenderer extends JTextArea implements TableCellRenderer {

    TextAreaRenderer() {
        setFont(new Font("Arial", Font.PLAIN, 12));
        setLineWrap(true);
        setTabSize(4);
        setWrapStyleWord(true);
    }

    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The same instance draws every cell, so colours and text are reset on each call;
        // otherwise one cell's selection colours would carry into the next.
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setText((String)value);
        return this;
    }
}
