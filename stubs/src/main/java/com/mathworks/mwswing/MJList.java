// Stand-in for the host's MJList: a Swing JList.
package com.mathworks.mwswing;

import javax.swing.JList;

public class MJList extends JList {
    public MJList() {
    }

    public MJList(Object[] items) {
        super(items);
    }

    /** The host shows a cut-off cell in full on hover; here the cell's tooltip does that. */
    public void setCellViewerEnabled(boolean enabled) {
    }
}
