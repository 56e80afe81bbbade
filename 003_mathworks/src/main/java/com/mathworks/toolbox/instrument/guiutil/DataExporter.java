package com.mathworks.toolbox.instrument.guiutil;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.instrument.instrcomm.HistoryTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

/**
 * A dialog that exports values to the host's workspace, each under a variable name the user may
 * change; an item whose name is cleared is left out. The export goes to the host thread
 * (assignin base); an error the host reports is shown to the user.
 */
public class DataExporter {

    private String title;

    private Vector<String> descriptions = new Vector<String>();

    private Vector<MJTextField> names = new Vector<MJTextField>();

    private Vector<Object> values = new Vector<Object>();

    /** Exports the values a communication session read, under their variable names. */
    public DataExporter(HistoryTable historyTable) {
        this("Export Responses");
        for (Map.Entry<String, Object> variable : historyTable.getVariables().entrySet()) {
            add(variable.getKey(), variable.getKey(), variable.getValue());
        }
    }

    protected DataExporter(String title) {
        this.title = title;
    }

    /** Adds an item: what the user sees, its variable name and its value. */
    protected void add(String description, String name, Object value) {
        descriptions.addElement(description);
        MJTextField field = new MJTextField(name);
        field.setName(description + " Variable");
        names.addElement(field);
        values.addElement(value);
    }

    /** Shows the dialog, modal to the frame. */
    public void showAsDialog(MJFrame frame) {
        final MJDialog dialog = new MJDialog(frame, title, true);

        MJPanel itemPanel = new MJPanel(new GridLayout(0, 2, 6, 4));
        itemPanel.setBorder(BorderFactory.createTitledBorder("Variable names"));
        for (int i = 0; i < values.size(); i++) {
            itemPanel.add(new MJLabel(descriptions.elementAt(i)));
            itemPanel.add(names.elementAt(i));
        }

        MJButton exportButton = new MJButton("Export");
        exportButton.setName("Export Button");
        exportButton.setEnabled(values.size() > 0);
        exportButton.addActionListener(e -> {
            export();
            dialog.dispose();
        });
        MJButton cancelButton = new MJButton("Cancel");
        cancelButton.addActionListener(e -> dialog.dispose());
        MJPanel buttonPanel = new MJPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(exportButton);
        buttonPanel.add(cancelButton);

        dialog.getContentPane().add(itemPanel, BorderLayout.CENTER);
        dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }

    private void export() {
        final Vector<Object[]> assignments = new Vector<Object[]>();
        for (int i = 0; i < values.size(); i++) {
            String name = names.elementAt(i).getText().trim();
            if (name.length() > 0) {
                assignments.addElement(new Object[] {"base", name, values.elementAt(i)});
            }
        }
        Matlab.whenMatlabReady(() -> {
            for (Object[] assignment : assignments) {
                try {
                    Matlab.mtFeval("assignin", assignment, 0);
                } catch (Exception e) {
                    SwingUtilities.invokeLater(() -> MJOptionPane.showMessageDialog(null, e.getMessage(), title,
                            MJOptionPane.ERROR_MESSAGE));
                }
            }
        });
    }
}
