/*
 * A modal dialog that lets the user pick a driver type, a folder and a driver name. The
 * constructor wires the controls: changing the type resets the folder to that type's default,
 * changing the folder rescans it, and picking a listed driver copies its name into the name field.
 * scanDrivers lists only drivers of type 1 or 4 found on disk; for types 2 and 3 the list stays
 * empty and the name must be typed. Callers show the dialog with showAsDialog, which blocks until
 * it is closed, then read okToImportDriver, getSelectedDriver, getSelectedType and
 * getPathForSelectedType.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Chooses a driver to import. Types: 1 a VXIplug&play driver (FOLDER/NAME/NAME.fp), 4 an IVI-C
 * driver (FOLDER/Drivers/NAME/NAME.fp), 2 and 3 an IVI-COM or IVI-C driver the host loads by name.
 */
public class ImportDialog {

    /**
     * The order matters: getSelectedType maps combo indexes 0, 1, 2 and 3 to types 1, 2, 3 and 4.
     */
    private static final String[] sTypes = {
        "VXIplug&play driver", "IVI-COM driver (loaded by the host)", "IVI-C driver (loaded by the host)",
        "IVI-C driver (function panel)"
    };

    private final MJComboBox fType = new MJComboBox(sTypes);
    private final MJTextField fFolder = new MJTextField(30);
    private final JList<String> fDrivers = new JList<String>();
    private final MJTextField fDriverName = new MJTextField(20);
    /**
     * Set only by the Import and Cancel buttons; closing the window leaves it as it was, which is
     * false on first showing.
     */
    private boolean fOK = false;
    private JDialog fDialog;

    /** Starts in the editor's import folder, or where drivers of the first type are kept when it is no folder. */
    public ImportDialog(File importFolder) {
        fType.setName("Driver type");
        fFolder.setName("Driver folder");
        fDrivers.setName("Drivers");
        fDriverName.setName("Driver name");
        fDrivers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A cleared selection, such as after setListData, keeps whatever name was typed.
        fDrivers.addListSelectionListener(e -> {
            if (fDrivers.getSelectedValue() != null) {
                fDriverName.setText(fDrivers.getSelectedValue());
            }
        });
        fType.addActionListener(e -> {
            // The folder is reset on every type change, so a folder the user typed is replaced by
            // the new type's default.
            fFolder.setText(defaultFolder(getSelectedType()));
            scanDrivers();
        });
        fFolder.addActionListener(e -> scanDrivers());
        // An import folder that is not an existing directory falls back to the default for type 1,
        // which matches the combo's first entry.
        fFolder.setText(importFolder.isDirectory() ? importFolder.getPath() : defaultFolder(1));
        scanDrivers();
    }

    /** The folder drivers of the type are found in: the VXIPNPPATH or IVIROOTDIR folder, else home. */
    private static String defaultFolder(int type) {
        // Type 4 looks in IVIROOTDIR and every other type in VXIPNPPATH; if the variable is unset,
        // the user's home folder is used.
        String folder = System.getenv(type == 4 ? "IVIROOTDIR" : "VXIPNPPATH");
        return folder != null ? folder : System.getProperty("user.home");
    }

    /** Lists the drivers found in the folder (a subfolder NAME holding NAME.fp). */
    private void scanDrivers() {
        Vector<String> names = new Vector<String>();
        int type = getSelectedType();
        if (type == 1 || type == 4) {
            // Type 4 scans FOLDER/Drivers and type 1 scans the folder itself. listFiles returns
            // null when the path is not a readable directory, which leaves the list empty.
            File[] dirs = new File(getPathForSelectedType(), type == 4 ? "Drivers" : "").listFiles(File::isDirectory);
            if (dirs != null) {
                // Sorted by path, so the list order does not depend on the file system.
                Arrays.sort(dirs);
                for (File dir : dirs) {
                    // A subfolder counts only if it holds a file with its own name plus ".fp":
                    // folder "ag33220" needs "ag33220/ag33220.fp".
                    if (new File(dir, dir.getName() + ".fp").isFile()) {
                        names.add(dir.getName());
                    }
                }
            }
        }
        fDrivers.setListData(names);
    }

    public void showAsDialog(MJFrame frame) {
        // Modal: setVisible at the end of this method blocks until Import or Cancel disposes the
        // dialog.
        fDialog = new JDialog(frame, "Import Driver", true);
        MJPanel content = new MJPanel(new GridBagLayout());
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        // One GridBagConstraints is reused for every cell, so each field changed for one control
        // must be reset for the next.
        GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0);
        content.add(new MJLabel("Driver type:"), c);
        c.gridx = 1;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        content.add(fType, c);
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        content.add(new MJLabel("Folder:"), c);
        c.gridx = 1;
        // Only the folder field in its row takes extra width; the Browse button keeps its size.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        content.add(fFolder, c);
        MJButton browse = new MJButton("Browse...");
        browse.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser(fFolder.getText());
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(fDialog) == JFileChooser.APPROVE_OPTION) {
                fFolder.setText(chooser.getSelectedFile().getPath());
                // The chosen folder is rescanned at once; typing a folder needs Enter to trigger
                // the rescan.
                scanDrivers();
            }
        });
        c.gridx = 2;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        content.add(browse, c);
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 3;
        c.weightx = 1.0;
        // The list takes all spare height and spans the three columns.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        MJScrollPane list = new MJScrollPane(fDrivers);
        list.setBorder(BorderFactory.createTitledBorder("Drivers found"));
        content.add(list, c);
        c.gridy = 3;
        c.gridwidth = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        content.add(new MJLabel("Driver:"), c);
        c.gridx = 1;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        content.add(fDriverName, c);

        MJPanel buttons = new MJPanel(new FlowLayout(FlowLayout.RIGHT));
        MJButton ok = new MJButton("Import");
        MJButton cancel = new MJButton("Cancel");
        ok.addActionListener(e -> {
            // Import only counts when the name, after trimming, is not blank; otherwise the dialog
            // closes as if cancelled.
            fOK = getSelectedDriver().length() > 0;
            fDialog.dispose();
        });
        cancel.addActionListener(e -> {
            fOK = false;
            fDialog.dispose();
        });
        buttons.add(ok);
        buttons.add(cancel);
        fDialog.getContentPane().add(content, BorderLayout.CENTER);
        fDialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        // Import is the default button, so Enter triggers it where the focused control does not
        // take Enter itself.
        fDialog.getRootPane().setDefaultButton(ok);
        fDialog.setSize(480, 360);
        fDialog.setLocationRelativeTo(frame);
        fDialog.setVisible(true);
    }

    /** Whether the user chose a driver and pressed Import. */
    public boolean okToImportDriver() {
        return fOK;
    }

    public String getSelectedDriver() {
        return fDriverName.getText().trim();
    }

    /** 1 VXIplug&play, 2 IVI-COM (host), 3 IVI-C (host), 4 IVI-C function panel. */
    public int getSelectedType() {
        // Index 3 is the function-panel IVI-C entry, which is type 4; the other indexes are
        // shifted by one.
        return fType.getSelectedIndex() == 3 ? 4 : fType.getSelectedIndex() + 1;
    }

    public String getPathForSelectedType() {
        // Returns the folder text as typed, without checking that it exists.
        return fFolder.getText();
    }
}
