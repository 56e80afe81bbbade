// Stand-in for the host's MJAbstractAction: a Swing AbstractAction with the host's name, tip and icon helpers.
package com.mathworks.mwswing;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class MJAbstractAction extends AbstractAction {
    /** Key of the icon shown on toolbar buttons only (menu items show no icon). */
    public static final String BUTTON_ONLY_ICON = "ButtonOnlyIcon";
    /** Key of the component name given to the buttons and menu items made from the action. */
    public static final String COMPONENT_NAME = "ComponentName";

    public MJAbstractAction() {
    }

    public MJAbstractAction(String name) {
        super(name);
    }

    public String getName() {
        return (String) getValue(Action.NAME);
    }

    public void setName(String name) {
        putValue(Action.NAME, name);
    }

    public void setTip(String tip) {
        putValue(Action.SHORT_DESCRIPTION, tip);
    }

    public void setAccelerator(KeyStroke key) {
        putValue(Action.ACCELERATOR_KEY, key);
    }

    public void setButtonOnlyIcon(Icon icon) {
        putValue(BUTTON_ONLY_ICON, icon);
    }

    public void setComponentName(String name) {
        putValue(COMPONENT_NAME, name);
    }
}
