// Stand-in for the host's grid layout with an alignment: a Swing grid layout (the alignment is not used).
package com.mathworks.mwswing;

import java.awt.GridLayout;

public class MGridLayout extends GridLayout {
    public MGridLayout(int rows, int columns, int hgap, int vgap, int alignment) {
        super(rows, columns, hgap, vgap);
    }
}
