// Stand-in for the host installer's licence table, whose columns fit their contents.
package com.mathworks.instutil.wizard;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class SizedColumnLicenseTable extends JTable {

    public SizedColumnLicenseTable(TableModel model) {
        super(model);
    }

    public void sizeTableColumnsToContents() {
        for (int c = 0; c < getColumnCount(); c++) {
            TableColumn column = getColumnModel().getColumn(c);
            Component header = getTableHeader().getDefaultRenderer()
                    .getTableCellRendererComponent(this, column.getHeaderValue(), false, false, -1, c);
            int width = header.getPreferredSize().width;
            for (int r = 0; r < getRowCount(); r++) {
                width = Math.max(width, prepareRenderer(getCellRenderer(r, c), r, c).getPreferredSize().width);
            }
            column.setPreferredWidth(width + getIntercellSpacing().width + 8);
        }
    }
}
