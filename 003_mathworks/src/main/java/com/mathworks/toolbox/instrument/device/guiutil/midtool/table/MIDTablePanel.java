/*
 * Wraps a MIDTable with an entry field below it and a column of buttons at its right, and reports
 * each press to registered listeners as an action event carrying the command strings listed above.
 * The panel never changes the table itself; listeners change the data and refresh the model. After
 * each dispatch, and on any change to the entry text, the table selection or the table model,
 * updateButtonState recomputes which buttons are enabled.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.table;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTextField;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A table with an entry field and buttons. The buttons post action commands to the listeners:
 * "1" add (the entry text), "2" delete the selected rows, "3" move the selected row up, "4" down.
 */
public class MIDTablePanel extends MJPanel implements ListSelectionListener {

    private static final long serialVersionUID = 1L;

    protected MJButton fAddButton = new MJButton("Add");
    /**
     * A second Add beside the entry field, kept hidden; it posts the same "1" and copies Add's
     * enabled state.
     */
    protected MJButton fAppendButton = new MJButton("Add");
    protected MJButton fDeleteButton = new MJButton("Delete");
    protected MJButton fUpButton = new MJButton("Move Up");
    protected MJButton fDownButton = new MJButton("Move Down");
    /**
     * The value 0 only seeds the field's text, which the constructor clears; in its default text
     * mode any entry is accepted.
     */
    protected MIDTextField fEntryText = new MIDTextField("entry", 0);
    protected MJLabel fEntryTextLabel = new MJLabel("Add:");

    private final MIDTable fTable;
    private final Vector<ActionListener> fListeners = new Vector<ActionListener>();

    public MIDTablePanel(MIDTable table, String title) {
        super(new BorderLayout(5, 5));
        fTable = table;
        if (title != null) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
        add(new MJScrollPane(table), BorderLayout.CENTER);

        // MIDTextField.setText also records this empty text as the last valid entry.
        fEntryText.setText("");
        // The tag must be set on the table before this constructor runs to count; tag "mapping"
        // gives "mapping entry".
        fEntryText.setName(table.getTag() == null ? "entry" : table.getTag() + " entry");
        MJPanel entry = new MJPanel(new BorderLayout(5, 0));
        entry.add(fEntryTextLabel, BorderLayout.WEST);
        entry.add(fEntryText, BorderLayout.CENTER);
        // The Add button sits in the button column; this one is not shown.
        fAppendButton.setVisible(false);
        entry.add(fAppendButton, BorderLayout.EAST);
        add(entry, BorderLayout.SOUTH);

        MJPanel buttons = new MJPanel(new BorderLayout());
        MJPanel column = new MJPanel(new GridLayout(0, 1, 0, 5));
        column.add(fAddButton);
        column.add(fDeleteButton);
        column.add(fUpButton);
        column.add(fDownButton);
        buttons.add(column, BorderLayout.NORTH);
        add(buttons, BorderLayout.EAST);

        command(fAddButton, "1");
        command(fAppendButton, "1");
        command(fDeleteButton, "2");
        command(fUpButton, "3");
        command(fDownButton, "4");
        // Enter in the field posts an add only while Add is enabled, so an empty entry adds
        // nothing.
        fEntryText.addActionListener(e -> {
            if (fAddButton.isEnabled()) {
                fire("1");
            }
        });
        fEntryText.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                updateButtonState();
            }

            public void removeUpdate(DocumentEvent e) {
                updateButtonState();
            }

            public void changedUpdate(DocumentEvent e) {
                updateButtonState();
            }
        });
        table.getSelectionModel().addListSelectionListener(this);
        // Rows added or removed by listeners change whether Delete and the moves apply.
        table.getModel().addTableModelListener(e -> updateButtonState());
        updateButtonState();
    }

    private void command(MJButton button, final String command) {
        button.setActionCommand(command);
        button.addActionListener(e -> fire(command));
    }

    private void fire(String command) {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        // Iterates over a copy so a listener may register other listeners during dispatch without
        // disturbing the loop.
        for (ActionListener l : new Vector<ActionListener>(fListeners)) {
            l.actionPerformed(event);
        }
        // Listeners may have changed the rows or the selection, so the buttons are checked again.
        updateButtonState();
    }

    public void addActionListener(ActionListener l) {
        fListeners.add(l);
    }

    public String getEntryText() {
        return fEntryText.getText();
    }

    public void setEntryText(String text) {
        fEntryText.setText(text);
    }

    public void setEntryLabelText(String text) {
        fEntryTextLabel.setText(text);
    }

    public MIDTextField getEntryTextComponent() {
        return fEntryText;
    }

    /** Shows or hides the move buttons. */
    public void setAllowsMoveEntry(boolean allows) {
        // Hidden buttons still get their enabled state updated by updateButtonState.
        fUpButton.setVisible(allows);
        fDownButton.setVisible(allows);
    }

    /**
     * Add needs entry text (when the entry field is shown), Delete a selection, the moves one
     * selected row with room to move.
     */
    public void updateButtonState() {
        // Add is enabled when the entry field is hidden, so no text is needed, or when it holds at
        // least one character; spaces count.
        fAddButton.setEnabled(!fEntryText.isVisible() || fEntryText.getText().length() > 0);
        fAppendButton.setEnabled(fAddButton.isEnabled());
        // Delete accepts any number of selected rows, while each move needs exactly one selected
        // row that is not already first (up) or last (down).
        fDeleteButton.setEnabled(fTable.getSelectedRowCount() > 0);
        fUpButton.setEnabled(fTable.willMoveRowBasedOnSelection(true));
        fDownButton.setEnabled(fTable.willMoveRowBasedOnSelection(false));
    }

    public void valueChanged(ListSelectionEvent e) {
        updateButtonState();
    }
}
