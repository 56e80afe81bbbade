// Stand-in for the host's lightweight scrollbar: a JScrollBar whose orientation 0 is vertical and 1 horizontal, and whose maximum is the largest value.
package com.mathworks.mwt;

import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;

public class MWScrollbar extends JScrollBar {

    private static final int THICKNESS = 16;

    public MWScrollbar(int orientation, int value, int visible, int min, int max) {
        super(orientation == 0 ? VERTICAL : HORIZONTAL, value, visible, min, max + visible);
    }

    public int getOrientation() {
        return super.getOrientation() == VERTICAL ? 0 : 1;
    }

    public int getPreferredWidth() {
        return THICKNESS;
    }

    public void setValues(int value, int visible, int min, int max) {
        super.setValues(value, visible, min, max + visible);
    }

    public void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
    }
}
