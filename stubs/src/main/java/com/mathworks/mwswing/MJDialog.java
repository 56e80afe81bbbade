// Stand-in for the host's dialog: a JDialog.
package com.mathworks.mwswing;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

public class MJDialog extends JDialog {

    public MJDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public MJDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }
}
