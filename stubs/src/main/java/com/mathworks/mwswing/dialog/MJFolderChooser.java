// Stand-in for the host's folder chooser: a Swing file chooser for folders; the chosen path is the action command.
package com.mathworks.mwswing.dialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

public final class MJFolderChooser {
    private MJFolderChooser() {
    }

    public static void browseForFolder(Component parent, String title, ActionListener listener, File start) {
        JFileChooser chooser = new JFileChooser(start);
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            listener.actionPerformed(new ActionEvent(chooser, ActionEvent.ACTION_PERFORMED,
                    chooser.getSelectedFile().getAbsolutePath()));
        }
    }
}
