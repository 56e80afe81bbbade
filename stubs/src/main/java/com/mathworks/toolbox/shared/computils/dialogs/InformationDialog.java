// Stand-in for the host's information dialog: a modal dialog with the message and an OK button.
package com.mathworks.toolbox.shared.computils.dialogs;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class InformationDialog {
    private final JDialog dialog;

    public InformationDialog(String title, String message, Component parent) {
        dialog = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE).createDialog(parent, title);
    }

    public void setName(String name) {
        dialog.setName(name);
    }

    public void show() {
        dialog.setVisible(true);
    }
}
