package com.mathworks.toolbox.instrument.guiutil;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.testmeas.guiutil.TMFileDialog;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The save dialog of the instrument tools: asks for a file of one extension, in the folder last
 * saved to (preference SaveDirectory), and confirms replacing a file. The file chosen is kept
 * until the next dialog or reset.
 */
public final class ICSaveDialog {

    private static String sFileName = "";
    private static String sFileNameWithPath = "";

    private ICSaveDialog() {
    }

    /**
     * Asks for a file to save to.
     *
     * @param extension the extension with its dot, e.g. ".xml"; added when the name lacks it
     * @return false when the user cancelled
     */
    public static boolean save(String extension, String title, String filterDescription, MJFrame frame) {
        reset();
        TMFileDialog dialog = new TMFileDialog(title, extension.substring(1), filterDescription);
        dialog.setCurrentDirectory(new File(Instrument.getPreferenceFile().read("SaveDirectory")));
        if (dialog.showDialog(TMFileDialog.SAVE, frame) != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        File file = dialog.getSelectedFile().getAbsoluteFile();
        if (!file.getName().toLowerCase().endsWith(extension)) {
            file = new File(file.getPath() + extension);
        }
        if (file.exists() && MJOptionPane.showConfirmDialog(frame,
                file.getName() + " already exists. Do you want to replace it?", title,
                MJOptionPane.YES_NO_OPTION, MJOptionPane.WARNING_MESSAGE) != MJOptionPane.YES_OPTION) {
            return false;
        }
        Instrument.getPreferenceFile().update("SaveDirectory", file.getParent());
        sFileNameWithPath = file.getPath();
        sFileName = file.getName();
        return true;
    }

    /**
     * Whether the file may be written. A read-only file is offered a Save As, whose file then
     * becomes getFileNameWithPath; without one the answer is false.
     */
    public static boolean checkFilePermissions(String fileNameWithPath, String extension, String title,
                                               String filterDescription, MJFrame frame) {
        File file = new File(fileNameWithPath);
        if (!file.exists() || file.canWrite()) {
            return true;
        }
        Object[] options = {"Save As...", MJOptionPane.CANCEL_STRING};
        if (MJOptionPane.showOptionDialog(frame, fileNameWithPath + " is read-only.", title,
                MJOptionPane.YES_NO_OPTION, MJOptionPane.WARNING_MESSAGE, null, options, options[0]) != 0) {
            return false;
        }
        return save(extension, title, filterDescription, frame);
    }

    /** The name of the file chosen, without its folder; "" when none. */
    public static String getFileName() {
        return sFileName;
    }

    /** The absolute path of the file chosen; "" when none. */
    public static String getFileNameWithPath() {
        return sFileNameWithPath;
    }

    /** Forgets the file chosen. */
    public static void reset() {
        sFileName = "";
        sFileNameWithPath = "";
    }
}
