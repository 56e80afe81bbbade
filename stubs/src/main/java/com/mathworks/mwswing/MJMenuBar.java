// Stand-in for the host's menu bar class (a plain JMenuBar).
package com.mathworks.mwswing;

import javax.swing.JMenuBar;

public class MJMenuBar extends JMenuBar {
}
