// Stand-in for the host's MJToolBar: a Swing JToolBar whose action buttons are MJButtons showing the action's
// button-only icon and no text.
package com.mathworks.mwswing;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class MJToolBar extends JToolBar {
    public MJToolBar() {
        setFloatable(false);
    }

    /** The toolbar's buttons for actions are MJButtons. */
    @Override
    protected JButton createActionComponent(Action action) {
        MJButton button = new MJButton(action);
        configureButton(button);
        return button;
    }

    public void addGap(int width) {
        add(Box.createHorizontalStrut(width));
    }

    /** Gives a toolbar button its action's button-only icon and name, without text or focus. */
    public static void configureButton(AbstractButton button) {
        button.setFocusable(false);
        Action action = button.getAction();
        if (action != null) {
            Object icon = action.getValue(MJAbstractAction.BUTTON_ONLY_ICON);
            if (icon instanceof Icon) {
                button.setIcon((Icon) icon);
                button.setHideActionText(true);
            }
            Object name = action.getValue(MJAbstractAction.COMPONENT_NAME);
            if (name != null) {
                button.setName(name.toString());
            }
        }
    }
}
