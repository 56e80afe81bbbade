// Stand-in for the host's tool bar: a JToolBar.
package com.mathworks.mwswing;

import javax.swing.JToolBar;

public class MJToolBar extends JToolBar {
}
