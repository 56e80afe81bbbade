package com.mathworks.toolbox.instrument.instrcomm;

/**
 * Told, on the event thread, how an action that a MatlabCaller handed to the host ended.
 */
public interface MatlabActionListener {

    /** The host ran the action: result is its answer, args what it was sent. */
    void matlabActionComplete(int actionID, Object result, Object[] args);

    /** The host reported an error for the action. */
    void matlabActionErrored(int actionID);
}
