package com.mathworks.toolbox.instrument.events;

import com.mathworks.jmi.Matlab;
import com.mathworks.toolbox.instrument.Instrument;

/**
 * Runs an instrument object's callback for an event on the host thread: a string callback is
 * evaluated, a function or cell array is called with the object and the event data.
 */
public class ActionQueue implements Runnable {

    private final Instrument instrument;
    private final int action;
    private final Object data;

    public ActionQueue(Instrument instrument, int action, Object data) {
        this.instrument = instrument;
        this.action = action;
        this.data = data;
    }

    public void run() {
        if (instrument.callbackType == null) {
            return;
        }
        if (instrument.callbackType[action] == 0) {
            Matlab.mtFeval("eval", new Object[] {instrument.evalString[action]}, 0);
        } else {
            Matlab.mtFeval("feval", new Object[] {instrument.callbackData[action], instrument.getMATLABObject(), data}, 0);
        }
    }
}
