/*
 * Creates one MenuEditorAction for each menu editor command at construction and hands the actions
 * out by command. Each key string is both the resource key for the action's tool tip and the
 * action's name. Every action starts in the enabled state its command declares.
 */
package com.mathworks.toolbox.matlab.guide.menueditor;

import com.mathworks.toolbox.matlab.guide.icons.MenuEditorIcon;
import com.mathworks.toolbox.matlab.guide.icons.MoveIcon;

import java.util.HashMap;

import javax.swing.Icon;

public class MenuEditorActionManager
{
    private HashMap<MenuEditorCommand,MenuEditorAction> actionMap;
    private MenuEditor editor;

    public MenuEditorActionManager(MenuEditor editor) {
        this.editor = editor;
        actionMap = new HashMap<MenuEditorCommand,MenuEditorAction>(20);
        createMenuEditorActions();
    }

    public MenuEditorAction getAction(MenuEditorCommand command) {
        // The constructor adds all eight MenuEditorCommand constants, so this returns null only
        // for a null command.
        return actionMap.get(command);
    }

    private void createMenuEditorActions() {
        addAction(MenuEditorCommand.NEW_MENU, MenuEditorIcon.NEW_MENU.getIcon(), "command.NewMenu");
        addAction(MenuEditorCommand.NEW_MENUITEM, MenuEditorIcon.NEW_MENUITEM.getIcon(), "command.NewMenuItem");
        addAction(MenuEditorCommand.NEW_CONTEXTMENU, MenuEditorIcon.NEW_CONTEXTMENU.getIcon(), "command.NewContextMenu");
        addAction(MenuEditorCommand.MOVE_BACKWARD, MoveIcon.MOVE_BACKWARD.getIcon(), "command.MoveBackward");
        addAction(MenuEditorCommand.MOVE_FORWARD, MoveIcon.MOVE_FORWARD.getIcon(), "command.MoveForward");
        addAction(MenuEditorCommand.MOVE_UP, MoveIcon.MOVE_UP.getIcon(), "command.MoveUp");
        addAction(MenuEditorCommand.MOVE_DOWN, MoveIcon.MOVE_DOWN.getIcon(), "command.MoveDown");
        addAction(MenuEditorCommand.DELETE, MenuEditorIcon.DELETE.getIcon(), "command.Delete");
    }

    private void addAction(MenuEditorCommand command, Icon icon, String key) {
        // getResource uses ResourceBundle.getString, which throws for a missing key, so a bad key
        // here makes construction fail.
        String tip = MenuEditorUtils.getResource(key);
        MenuEditorAction action = new MenuEditorAction(editor, command, icon, tip);
        action.setName(key);
        action.setEnabled(command.getDefaultEnabledState());
        actionMap.put(command,action);
    }
}
