package com.mathworks.toolbox.matlab.guide.menueditor;

import com.mathworks.toolbox.matlab.guide.action.AbstractLayoutAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Action bound to one MenuEditorCommand; triggering it passes that command to the editor's
 * doCommand.
 */
public class MenuEditorAction extends AbstractLayoutAction
{
    // Associated MenuEditor
    private MenuEditor editor;

    // Corresponding command id
    private MenuEditorCommand commandID;

    /**
     * Creates an action that runs a menu editor command.
     * @param editor the parent editor
     * @param commandID the command to run
     * @param icon the icon to display
     * @param tip tool tip text
     */
    public MenuEditorAction(MenuEditor editor,
                            MenuEditorCommand commandID,
                            Icon icon,
                            String tip)
    {
        // Passes null to the superclass; MenuEditorActionManager sets the name afterwards with
        // setName.
        super(null);
        setTip(tip);
        setButtonOnlyIcon(icon);
        this.editor = editor;
        this.commandID = commandID;
    }

    protected void performAction(ActionEvent evt)
    {
        editor.doCommand(commandID);
    }
}
