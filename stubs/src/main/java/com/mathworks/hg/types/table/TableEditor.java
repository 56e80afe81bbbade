// Stand-in for the host's table editor dialog: reports the call and opens nothing (the host alone edits tables).
package com.mathworks.hg.types.table;

import java.awt.Frame;

public final class TableEditor {
    private TableEditor() {
    }

    public static void showTableEditorDialog(Frame parent, Object table, boolean modal) {
        System.out.println("host: table editor for " + table + (modal ? " (modal)" : ""));
    }
}
