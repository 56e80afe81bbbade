package com.mathworks.toolbox.testmeas.guiutil;

import com.mathworks.mwswing.MJFrame;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file chooser for files of one extension.
 */
public class TMFileDialog {

    /** showDialog modes. */
    public static final int SAVE = 0;
    public static final int OPEN = 1;

    private final JFileChooser chooser = new JFileChooser();

    public TMFileDialog(String title, String extension, String description) {
        chooser.setDialogTitle(title);
        chooser.setFileFilter(new FileNameExtensionFilter(description, extension));
    }

    public void setCurrentDirectory(File dir) {
        chooser.setCurrentDirectory(dir);
    }

    /** Shows an open (mode 1) or save (mode 0) dialog; returns the JFileChooser result. */
    public int showDialog(int mode, MJFrame frame) {
        return mode == OPEN ? chooser.showOpenDialog(frame) : chooser.showSaveDialog(frame);
    }

    public File getSelectedFile() {
        return chooser.getSelectedFile();
    }
}
