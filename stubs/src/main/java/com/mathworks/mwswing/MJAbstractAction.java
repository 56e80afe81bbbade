// Stand-in for the host's abstract action: a Swing abstract action.
package com.mathworks.mwswing;

import javax.swing.AbstractAction;

public abstract class MJAbstractAction extends AbstractAction {
    public MJAbstractAction() {
    }

    public MJAbstractAction(String name) {
        super(name);
    }
}
