package com.mathworks.toolbox.testmeas.tmswing.table;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Edits String cells in a text field; the text is selected as editing starts, so typing
 * replaces it.
 */
public class StringCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;
    private final JTextField field;

    public StringCellEditor(JTextField field) {
        super(field);
        this.field = field;
        setClickCountToStart(2);
    }

    public boolean shouldSelectCell(EventObject event) {
        field.selectAll();
        return super.shouldSelectCell(event);
    }
}
