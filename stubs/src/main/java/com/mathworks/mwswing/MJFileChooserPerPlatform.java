// Stand-in for the host's platform file chooser: a JFileChooser that remembers how it was closed.
package com.mathworks.mwswing;

import java.awt.Component;

import javax.swing.JFileChooser;

public class MJFileChooserPerPlatform extends JFileChooser {

    private int fState = CANCEL_OPTION;

    public int showOpenDialog(Component parent) {
        fState = super.showOpenDialog(parent);
        return fState;
    }

    public int showSaveDialog(Component parent) {
        fState = super.showSaveDialog(parent);
        return fState;
    }

    /** How the dialog was last closed: 0 (APPROVE_OPTION) when a file was chosen. */
    public int getState() {
        return fState;
    }
}
