// Stand-in for the host's MJMenuBar: a Swing JMenuBar.
package com.mathworks.mwswing;

import javax.swing.JMenuBar;

public class MJMenuBar extends JMenuBar {
}
