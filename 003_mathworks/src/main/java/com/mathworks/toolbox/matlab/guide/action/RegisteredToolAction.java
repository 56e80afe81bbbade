package com.mathworks.toolbox.matlab.guide.action;

import com.mathworks.toolbox.matlab.guide.LayoutEditor;

import java.awt.event.ActionEvent;

/**
 * Implements actions for the Layout Editor's registered tools.
 *
 */
public class RegisteredToolAction extends AbstractLayoutAction
{
    /** Layout editor to operate on. */
    private LayoutEditor fEditor;
    
    /** Command to run. */
    private int fCommandID;
    
    /**
     * Create the action for the given editor and id. 
     */
    public RegisteredToolAction(LayoutEditor editor, int commandID, String name)
    {
        super(name);
        fEditor = editor;
        fCommandID = commandID;
    }
    
    /**
     * @see com.mathworks.toolbox.matlab.guide.action.AbstractLayoutAction
     */
    protected void performAction(ActionEvent e)
    {        
        // Without an editor this does nothing. When built by LayoutActionManager, the id is
        // FIRST_REGISTERED_TOOL plus the tool's registry index, so 10001 is the second tool.
        if (fEditor != null)
        {
            // Run the command.
            fEditor.doRegisteredToolCommand(fCommandID);
        }
    }        

}
