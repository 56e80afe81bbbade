// Stand-in for the host's MJTree: a Swing JTree that starts with no model (no sample nodes).
package com.mathworks.mwswing;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class MJTree extends JTree {
    public MJTree() {
        super((TreeModel) null);
    }

    public MJTree(TreeModel model) {
        super(model);
    }
}
