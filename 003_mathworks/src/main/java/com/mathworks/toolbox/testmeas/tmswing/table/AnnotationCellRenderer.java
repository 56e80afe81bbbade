/*
 * Decorates the component of a wrapped renderer using the annotation that the ColumnInfo of the
 * cell's model column holds for its model row. Cells without an annotation, and cells in tables
 * whose underlying model is not a ColumnInfoTableModel, get the wrapped component back unchanged.
 * Annotated cells are placed in one shared panel beside a colored circle. The panel and mark are
 * reused on every call, so a returned panel is only valid until the next render.
 */
package com.mathworks.toolbox.testmeas.tmswing.table;

import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Wraps a cell renderer: a cell with an error or warning annotation shows a red or yellow mark
 * before its value, a border of that color, and the message as its tool tip.
 */
public class AnnotationCellRenderer implements TableCellRenderer {

    static final Color ERROR_COLOR = Color.RED;
    static final Color WARNING_COLOR = new Color(230, 180, 0);

    private final TableCellRenderer renderer;
    private final JPanel panel = new JPanel(new BorderLayout(2, 0));
    private final JLabel mark = new JLabel();

    public AnnotationCellRenderer(TableCellRenderer renderer) {
        this.renderer = renderer;
        panel.add(mark, BorderLayout.WEST);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        Component cell = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // JIDE wrapper models such as sorted or filtered ones are unwrapped to reach the model
        // that holds the ColumnInfo objects.
        TableModel model = TableModelWrapperUtils.getActualTableModel(table.getModel());
        ColumnInfo.Annotation annotation = ColumnInfo.Annotation.NORMAL;
        String message = null;
        if (model instanceof ColumnInfoTableModel && row >= 0) {
            // Row and column are view indexes; converting them to model indexes makes sorted or
            // reordered tables read the right annotation.
            int modelRow = table.convertRowIndexToModel(row);
            ColumnInfo info = ((ColumnInfoTableModel) model).getColumnInfo(table.convertColumnIndexToModel(column));
            annotation = info.getAnnotation(modelRow);
            message = info.getAnnotationMessage(modelRow);
        }
        if (annotation == ColumnInfo.Annotation.NORMAL) {
            if (cell instanceof JComponent) {
                ((JComponent) cell).setToolTipText(null);
            }
            return cell;
        }
        Color color = annotation == ColumnInfo.Annotation.ERROR ? ERROR_COLOR : WARNING_COLOR;
        mark.setIcon(new Mark(color));
        // Adding the cell to the centre replaces the cell the previous call put there, since a
        // border layout holds one component per region.
        panel.add(cell, BorderLayout.CENTER);
        // The panel takes the cell's background so that the selection color shows around the mark
        // too.
        panel.setBackground(cell.getBackground());
        panel.setBorder(BorderFactory.createLineBorder(color));
        panel.setToolTipText(message);
        return panel;
    }

    /** The mark before an annotated value: a filled circle of the annotation's color. */
    private static final class Mark implements Icon {
        private final Color color;

        Mark(Color color) {
            this.color = color;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            // An 8-pixel circle, inset by one pixel inside the 10-by-10 icon.
            g.fillOval(x + 1, y + 1, 8, 8);
        }

        public int getIconWidth() {
            return 10;
        }

        public int getIconHeight() {
            return 10;
        }
    }
}
