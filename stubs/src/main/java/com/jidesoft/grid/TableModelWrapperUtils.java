// Stand-in for JIDE's table-model unwrapping: the stand-in table sorts with a row sorter, so the
// model a table holds is the actual model.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public final class TableModelWrapperUtils {

    private TableModelWrapperUtils() {
    }

    public static TableModel getActualTableModel(TableModel model) {
        return model;
    }
}
