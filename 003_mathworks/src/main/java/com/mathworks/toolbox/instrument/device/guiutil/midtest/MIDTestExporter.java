/*
 * showAsDialog builds one table row per entry of info and shows it in a modal dialog. Export
 * checks the ticked rows and queues their assignments for the host, closing the dialog only when
 * every name passes. Rows are matched to values by index, so values must be in the order of info
 * and at least as long.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Exports the results of the last run to the host's workspace: a dialog lists each result with the
 * variable name it is exported under (editable) and whether to export it.
 */
public class MIDTestExporter {

    private final Vector<Object> info;
    private final Vector<Object> values;

    /** info: what each result is (its variable in the test); values: the results, in the same order. */
    public MIDTestExporter(Vector<Object> info, Vector<Object> values) {
        this.info = info;
        this.values = values;
    }

    public void showAsDialog(Object parent) {
        Component owner = (Component) parent;
        // With no results, a message is shown instead of an empty table.
        if (info.isEmpty()) {
            MJOptionPane.showMessageDialog(owner, "The last run has no results to export.", "Export Test Results",
                MJOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The Boolean column shows a check box; the result column is read-only, while the tick and
        // the name can be edited.
        DefaultTableModel model = new DefaultTableModel(new Object[] {"Export", "Result", "Variable name"}, 0) {
            public Class<?> getColumnClass(int column) {
                return column == 0 ? Boolean.class : String.class;
            }

            public boolean isCellEditable(int row, int column) {
                return column != 1;
            }
        };
        for (Object o : info) {
            // Each row starts ticked and named after its result, so a result "v" gives the row
            // (true, "v", "v").
            model.addRow(new Object[] {Boolean.TRUE, String.valueOf(o), String.valueOf(o)});
        }
        JTable table = new JTable(model);
        table.setName("Results");
        JDialog dialog = new JDialog(parent instanceof Frame ? (Frame) parent : null, "Export Test Results", true);
        MJButton export = new MJButton("Export");
        MJButton cancel = new MJButton("Cancel");
        export.addActionListener(e -> {
            // A name still being typed is committed to the model first; without this, export would
            // read the old name.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            // On false the dialog stays open, so the name can be corrected.
            if (export(model, dialog)) {
                dialog.dispose();
            }
        });
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(export);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        content.add(new MJScrollPane(table), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.getRootPane().setDefaultButton(export);
        dialog.setSize(400, 250);
        dialog.setLocationRelativeTo(owner);
        // The dialog is modal, so this call returns only after it is disposed.
        dialog.setVisible(true);
    }

    /**
     * Hands the chosen results to the host (assignin to its base workspace, on the host thread);
     * false, with an error, when a name is not a variable name.
     */
    private boolean export(DefaultTableModel model, Component owner) {
        // Every name is checked before anything is queued, so a single invalid name means nothing
        // is exported.
        Vector<Object[]> assignments = new Vector<Object[]>();
        for (int row = 0; row < model.getRowCount(); row++) {
            if (!Boolean.TRUE.equals(model.getValueAt(row, 0))) {
                continue;
            }
            // Spaces are trimmed, so " x " is exported as "x".
            String name = String.valueOf(model.getValueAt(row, 2)).trim();
            if (!TMStringUtil.isvarname(name)) {
                MJOptionPane.showMessageDialog(owner, "'" + name + "' is not a valid variable name.",
                    "Export Test Results", MJOptionPane.ERROR_MESSAGE);
                return false;
            }
            assignments.add(new Object[] {"base", name, values.get(row)});
        }
        // The assignments run later, on the host, in row order; if two rows share a name, the
        // later row's value is the one that stays.
        Matlab.whenMatlabReady(() -> {
            for (Object[] args : assignments) {
                Matlab.mtFeval("assignin", args, 0);
            }
        });
        // True means the assignments are queued, not that they are done.
        return true;
    }
}
