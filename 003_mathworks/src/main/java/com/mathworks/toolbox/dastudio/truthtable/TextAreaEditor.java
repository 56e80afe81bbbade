/*
 * Edits a table cell in a word-wrapping, multi-line text area inside a scroll pane. Each edit
 * loads the cell value into the single shared text area and returns the scroll pane, and
 * getCellEditorValue returns the text area's current text, so one instance serves every cell it
 * edits.
 */
package com.mathworks.toolbox.dastudio.truthtable;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class TextAreaEditor extends DefaultCellEditor {

    private JScrollPane scrollPane;
    private JTextArea   textArea;

    public TextAreaEditor() {
        // The JTextField given to the superclass is not what the table shows;
        // getTableCellEditorComponent returns the scroll pane instead.
        super(new JTextField());

        this.scrollPane = new JScrollPane();
        this.textArea   = new JTextArea();

        textArea.setFont(new Font("Arial", Font.PLAIN, 12));
        textArea.setLineWrap(true);
        textArea.setTabSize(4);
        textArea.setWrapStyleWord(true);

        scrollPane.getViewport().add(textArea);
    }

    public Component getTableCellEditorComponent(
            JTable table, Object value, boolean isSelected, int row, int col) {
        // A non-String value throws ClassCastException here.
        textArea.setText((String)value);
        return scrollPane;
    }

    public Object getCellEditorValue() {
        return textArea.getText();
    }
}
