package com.mathworks.toolbox.matlab.guide.action;

import com.mathworks.toolbox.matlab.guide.LayoutEditor;

import java.awt.event.ActionEvent;

/**
 * Implements actions for the {@link LayoutEditor} class.
 * 
 */
public class LayoutAction extends AbstractLayoutAction
{
    /** Layout editor to operate on. */
    private LayoutEditor fEditor;
    
    /** Command to run. */
    private LayoutActionEnum fCommandEnum;
    
    /**
     * Create the action for the given editor and command. 
     */
    public LayoutAction(LayoutEditor editor, LayoutActionEnum commandEnum, String name)
    {
        super(name);
        fEditor = editor;
        fCommandEnum = commandEnum;
    }
    
    /**
     * @see com.mathworks.toolbox.matlab.guide.action.AbstractLayoutAction
     */
    protected void performAction(ActionEvent e)
    {        
        // Without an editor this does nothing. The command is set only at construction, so each
        // instance always sends the same constant to doCommand.
        if (fEditor != null) {
            // Run the command.
            fEditor.doCommand(fCommandEnum);
        }
    }        

}
