// Stand-in for the host's scroll pane class (a plain JScrollPane).
package com.mathworks.mwswing;

import java.awt.Component;

import javax.swing.JScrollPane;

public class MJScrollPane extends JScrollPane {

    public MJScrollPane() {
    }

    public MJScrollPane(Component view) {
        super(view);
    }
}
