// Stand-in for the host's sortable table: JIDE's sortable grid table (see com.jidesoft.grid.SortableTable) on a table model.
package com.mathworks.mwswing;

import com.jidesoft.grid.SortableTable;

import javax.swing.table.TableModel;

public class DefaultSortableTable extends SortableTable {

    public DefaultSortableTable(TableModel model) {
        super(model);
    }
}
