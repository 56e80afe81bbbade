// Stand-in for the host's panel: a JPanel.
package com.mathworks.mwswing;

import javax.swing.JPanel;

public class MJPanel extends JPanel {
}
