/*
 * Edits the list of scan commands in a table of a Use checkbox and the command text. The
 * constructor fills the rows from Instrument's command list (checked), followed by the entries of
 * its selection map that are not in that list (unchecked). Add and Remove change only the table
 * model. apply reads every row, in table order, into a new command vector and a command-to-flag
 * map. Nothing reaches Instrument until OK in showAsDialog calls apply.
 */
package com.mathworks.toolbox.instrument.browser;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTable;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.instrument.Instrument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.table.DefaultTableModel;

/**
 * The scan commands: what a hardware scan sends to each instrument found to identify it (*IDN?
 * at first). Each command can be left out of the scans without removing it; commands are added
 * and removed, and OK keeps the list (in the preference file) and the choice.
 */
public class ScanOptionPanel extends MJPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Column 0 reports Boolean so the table draws and edits it as a checkbox; only that column is
     * editable, so a command's text is fixed once added.
     */
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Use", "Command"}, 0) {
        private static final long serialVersionUID = 1L;

        public Class<?> getColumnClass(int column) {
            return column == 0 ? Boolean.class : String.class;
        }

        public boolean isCellEditable(int row, int column) {
            return column == 0;
        }
    };

    private final MJTable table = new MJTable(model);
    private final MJTextField command = new MJTextField();

    public ScanOptionPanel() {
        super(new BorderLayout(0, 5));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        // The commands used come first, in their order, then those left out.
        Vector<String> used = Instrument.getScanCommands();
        for (String c : used) {
            model.addRow(new Object[] {Boolean.TRUE, c});
        }
        // Whether a leftover command is shown checked depends only on its absence from the used
        // list, not on its Boolean in the map; these rows follow the map's iteration order.
        for (Map.Entry<Object, Boolean> e : Instrument.getScanCommandSelection().entrySet()) {
            if (!used.contains(e.getKey())) {
                model.addRow(new Object[] {Boolean.FALSE, e.getKey()});
            }
        }
        table.setName("Scan Commands");
        table.getColumnModel().getColumn(0).setMaxWidth(50);
        MJScrollPane scroll = new MJScrollPane(table);
        scroll.setPreferredSize(new Dimension(300, 120));
        add(scroll, BorderLayout.CENTER);

        MJPanel editPanel = new MJPanel(new BorderLayout(5, 0));
        command.setName("Scan Command");
        editPanel.add(command, BorderLayout.CENTER);
        MJPanel buttons = new MJPanel(new GridLayout(1, 2, 5, 0));
        MJButton add = new MJButton("Add");
        add.setName("Add Button");
        add.addActionListener(e -> {
            // Blank or whitespace-only text adds nothing; no check is made for a command already
            // in the table.
            if (!command.getText().trim().equals("")) {
                model.addRow(new Object[] {Boolean.TRUE, command.getText().trim()});
                command.setText("");
            }
        });
        MJButton remove = new MJButton("Remove");
        remove.setName("Remove Button");
        remove.addActionListener(e -> {
            int[] rows = table.getSelectedRows();
            // Rows are removed from the highest index down so the others stay valid: with rows 1
            // and 3 selected, 3 goes first, while removing 1 first would move 3 to 2.
            for (int i = rows.length - 1; i >= 0; i--) {
                model.removeRow(rows[i]);
            }
        });
        buttons.add(add);
        buttons.add(remove);
        editPanel.add(buttons, BorderLayout.EAST);
        add(editPanel, BorderLayout.SOUTH);
    }

    /** Keeps the commands and which of them the scans use. */
    private void apply() {
        // Commits a checkbox still being edited, so its new value is the one read below.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        Vector<Object> commands = new Vector<Object>();
        Hashtable<Object, Boolean> selection = new Hashtable<Object, Boolean>();
        for (int i = 0; i < model.getRowCount(); i++) {
            commands.addElement(model.getValueAt(i, 1));
            // If the same command is in two rows, the vector holds both and the map keeps the
            // later row's flag.
            selection.put(model.getValueAt(i, 1), (Boolean) model.getValueAt(i, 0));
        }
        Instrument.setScanCommands(commands);
        Instrument.setScanCommandSelection(selection);
    }

    /** Shows the panel in a modal dialog over the frame: OK keeps the changes, Cancel drops them. */
    public void showAsDialog(MJFrame frame) {
        final MJDialog dialog = new MJDialog(frame, "Scan Commands", true);
        MJPanel south = new MJPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        MJPanel buttons = new MJPanel(new GridLayout(1, 2, 5, 0));
        MJButton ok = new MJButton("OK");
        ok.setName("OK Button");
        ok.addActionListener(e -> {
            apply();
            dialog.dispose();
        });
        MJButton cancel = new MJButton("Cancel");
        cancel.setName("Cancel Button");
        // Cancel only closes; rows changed in the table stay in this panel's model but are never
        // passed to Instrument.
        cancel.addActionListener(e -> dialog.dispose());
        buttons.add(ok);
        buttons.add(cancel);
        south.add(buttons);
        MJPanel content = new MJPanel(new BorderLayout());
        content.add(this, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        content.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));
        dialog.getContentPane().add(content);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        // The dialog is modal, so this call returns only after OK or Cancel disposes it.
        dialog.setVisible(true);
    }
}
