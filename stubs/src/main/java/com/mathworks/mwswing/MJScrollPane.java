// Stand-in for the host's scroll pane: a JScrollPane.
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
