package com.mathworks.toolbox.instrument.events;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;

/**
 * Runs a notification callback on the host thread: the host calls the callback with the object
 * and the event.
 */
public class NotificationQueue implements Runnable {

    private final MLArrayRef object;
    private final MLArrayRef callback;
    private final ICEvent event;

    public NotificationQueue(MLArrayRef object, MLArrayRef callback, ICEvent event) {
        this.object = object;
        this.callback = callback;
        this.event = event;
    }

    public void run() {
        Matlab.mtFeval("feval", new Object[] {callback, object, event}, 0);
    }
}
