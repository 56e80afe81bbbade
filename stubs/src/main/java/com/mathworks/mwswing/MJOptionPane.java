// Stand-in for the host's option pane (a plain JOptionPane; its static dialogs are inherited).
package com.mathworks.mwswing;

import javax.swing.JOptionPane;

public class MJOptionPane extends JOptionPane {

    /** The label of a Cancel button. */
    public static final String CANCEL_STRING = "Cancel";
}
