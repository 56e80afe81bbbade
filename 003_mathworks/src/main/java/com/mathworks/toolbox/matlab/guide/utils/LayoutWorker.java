package com.mathworks.toolbox.matlab.guide.utils;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabWorker;
import com.mathworks.toolbox.matlab.guide.LayoutEditor;

import java.awt.Cursor;

/** 
 * A MatlabWorker created by the layout editor to ensure that we call into
 * guide methods on the proper thread.
 */ 
public class LayoutWorker extends MatlabWorker
{
    private String fCommand;
    private Object[] fArgs;
    private int fNlhs;
    private CompletionObserver fObserver;

    private static boolean sUseWorker = true;
    private static Matlab sMatlab;
    
    private LayoutWorker(String command, Object[] args, int nlhs, 
        CompletionObserver observer)
    {
        fCommand = command;
        fArgs = args;
        fNlhs = nlhs;
        fObserver = observer;
    }

    /**
     * Turns the use of the worker on or off. When off, calls are made
     * directly on the current thread.
     */
    public static void setUseWorker(boolean useWorker)
    {
        sUseWorker = useWorker;
    }
    
    /**
     * Runs the command through a new worker, or directly when the worker
     * is turned off.
     */
    public static void fevalConsoleOutput(String command, Object[] args, 
        int nlhs, CompletionObserver observer)
    {
        if(sUseWorker)
        {
            LayoutWorker worker = new LayoutWorker(command, args, nlhs, observer);
            worker.start();
        }
        else
        {
            // Call directly through a shared Matlab object
            if(sMatlab == null)
            {
                // Created on the first direct call and reused for all later ones.
                sMatlab = new Matlab();
            }

            sMatlab.fevalConsoleOutput(command, args, nlhs, observer);
        }
    }
    
    /**
     * Evaluates the command in a MATLAB thread
     */
    public Object runOnMatlabThread() throws Exception
    {
        // The result reaches callers only through the observer; this method itself always returns
        // null.
        Object result = feval(fCommand, fArgs, fNlhs);

        // If we have a completion observer, notify it with our normal completion
        // info
        if(fObserver!=null)
        {
            fObserver.completed(0, result);
        }
        
        return null;
    }
   
    /**
     * Update the mouse cursor in the Java event thread.
     */
    public void runOnAWTEventDispatchThread(Object obj)
    {
        // Undoes the wait cursor set in start().
        LayoutEditor.setLayoutCursor(Cursor.getDefaultCursor());
    }
    
    public void start()
    {
        // Set the mouse cursor to an hour glass in the java event thread
        LayoutEditor.setLayoutCursor(
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The wait cursor is set before super.start() so it is showing before the MATLAB work can
        // begin.
        super.start();
    }
    
    /**
     * Handle exceptions in the base class. In addition to handling the
     * "normal" case, in this function we also let the completion observer know
     * that worker has completed with an execution error.
     */
    protected void handleException(Exception e, boolean showDialog)
    {
        // The observer hears of a failure whether or not a dialog is shown. The status here is
        // 131072 rather than the 0 sent on success.
        if(fObserver!=null)
            fObserver.completed(131072,
                null);
        
        // Either way, we want to handle the exception with the base class
        super.handleException(e, showDialog);
    }
    
    /**
     * Function with static visibility to let external callers know whether the
     * execution status code returned to it indicates the command to run the
     * MATLAB thread succeeded.
     */
    public static boolean isRunOnMatlabThreadSuccessful(int status)
    {
        // The raw status is decoded by Matlab.getExecutionStatus before the comparison, and 0
        // matches the value sent on normal completion.
        return Matlab.getExecutionStatus(status) ==
        0;
    }
}
