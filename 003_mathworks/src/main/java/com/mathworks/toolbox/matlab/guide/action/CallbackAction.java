package com.mathworks.toolbox.matlab.guide.action;

import com.mathworks.toolbox.matlab.guide.LayoutEditor;

import java.awt.event.ActionEvent;

/**
 * Implements actions that edit component callbacks.
 * 
 */
public class CallbackAction extends AbstractLayoutAction
{
    /** Layout editor to operate on. */
    private LayoutEditor fEditor;
    
    /**
     * Create the action for the given editor and name. 
     */
    public CallbackAction(LayoutEditor editor, String name)
    {
        super(name);
        fEditor = editor;
    }
    
    /**
     * @see com.mathworks.toolbox.matlab.guide.action.AbstractLayoutAction
     */
    protected void performAction(ActionEvent e)
    {        
        // Without an editor this does nothing. The value of getName() is passed to editCallback as
        // the callback to edit.
        if (fEditor != null) {
            // Run the command.
            fEditor.getLayoutArea().editCallback(getName());
        }
    }        

}
