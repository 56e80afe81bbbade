// Stand-in for the host's table: a JTable.
package com.mathworks.mwswing;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class MJTable extends JTable {

    public MJTable(TableModel model) {
        super(model);
    }

    public MJTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
    }
}
