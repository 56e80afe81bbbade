/*
 * Lists the eight menu editor commands, each with the enabled state its action starts in; every
 * constant passes false, so all actions begin disabled.
 */
package com.mathworks.toolbox.matlab.guide.menueditor;

public enum MenuEditorCommand {

    NEW_MENU(false),
    NEW_MENUITEM(false),
    NEW_CONTEXTMENU(false),
    MOVE_BACKWARD(false),
    MOVE_FORWARD(false),
    MOVE_UP(false),
    MOVE_DOWN(false),
    DELETE(false);

    private boolean defaultEnabledState;

    private MenuEditorCommand(boolean state)
    {
        defaultEnabledState = state;
    }

    public boolean getDefaultEnabledState()
    {
        return defaultEnabledState;
    }
}
