/*
 * Renders a table cell as a centred label drawn like a column header, using the header cell border
 * and copying the header's colours and font on each call so that row-header cells match the column
 * header. The value is cast to String, so a value of any other type throws ClassCastException.
 */
package com.mathworks.toolbox.dastudio.truthtable;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

class RowHeaderRenderer extends JLabel implements TableCellRenderer {

    RowHeaderRenderer() {
        super();
        setOpaque(true);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setHorizontalAlignment(CENTER);
    }

    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {

        JTableHeader th = table.getTableHeader();

        setForeground(th.getForeground());
        setBackground(th.getBackground());
        setFont(th.getFont());
        setText((String)value);

        return this;
    }
}
