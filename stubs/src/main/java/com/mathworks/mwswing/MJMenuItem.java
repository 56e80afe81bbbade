// Stand-in for the host's menu item class (a plain JMenuItem that keeps an accelerator set before an action that carries none).
package com.mathworks.mwswing;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MJMenuItem extends JMenuItem {

    public MJMenuItem() {
    }

    public MJMenuItem(String text) {
        super(text);
    }

    public MJMenuItem(Action action) {
        super(action);
    }

    public void setAction(Action action) {
        KeyStroke accelerator = getAccelerator();
        super.setAction(action);
        if (action != null && action.getValue(Action.ACCELERATOR_KEY) == null) {
            setAccelerator(accelerator);
        }
    }
}
