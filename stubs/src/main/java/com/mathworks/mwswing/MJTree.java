// Stand-in for the host's MJTree: a Swing JTree that starts with no model (no sample nodes), with a fixed row height.
package com.mathworks.mwswing;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class MJTree extends JTree {
    public MJTree() {
        this(null);
    }

    public MJTree(TreeModel model) {
        super(model);
        setRowHeight(16);
    }
}
