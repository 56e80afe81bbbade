package com.mathworks.toolbox.instrument.events;

/**
 * The data of an Error event: when it happened and the message.
 */
public class ICErrorEvent {

    public double[][] AbsTime;
    public String Message;

    public ICErrorEvent(double[][] absTime, String message) {
        AbsTime = absTime;
        Message = message;
    }
}
