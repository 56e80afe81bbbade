// Stand-in for the host's MJOptionPane: a Swing JOptionPane (its static dialogs).
package com.mathworks.mwswing;

import javax.swing.JOptionPane;

public class MJOptionPane extends JOptionPane {
}
