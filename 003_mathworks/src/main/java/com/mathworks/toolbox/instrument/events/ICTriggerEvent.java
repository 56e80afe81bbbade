package com.mathworks.toolbox.instrument.events;

/**
 * The data of a Trigger event: when it happened and the trigger line.
 */
public class ICTriggerEvent {

    public String TriggerLine;
}
