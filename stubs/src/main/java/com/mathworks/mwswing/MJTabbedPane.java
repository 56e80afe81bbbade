// Stand-in for the host's tabbed pane (a plain JTabbedPane).
package com.mathworks.mwswing;

import javax.swing.JTabbedPane;

public class MJTabbedPane extends JTabbedPane {
}
