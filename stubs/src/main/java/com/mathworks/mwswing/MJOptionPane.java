// Stand-in for the host's option pane: the Swing option pane.
package com.mathworks.mwswing;

import javax.swing.JOptionPane;

public class MJOptionPane extends JOptionPane {
}
