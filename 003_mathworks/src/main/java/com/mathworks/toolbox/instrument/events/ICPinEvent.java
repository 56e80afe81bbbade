package com.mathworks.toolbox.instrument.events;

/**
 * The data of a PinStatus event: when it happened, the pin and its new value ("on" or "off").
 */
public class ICPinEvent {

    public double[][] AbsTime;
    public String Pin;
    public String PinValue;

    public ICPinEvent(double[][] absTime, String pin, String pinValue) {
        AbsTime = absTime;
        Pin = pin;
        PinValue = pinValue;
    }
}
