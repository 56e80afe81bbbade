// Stand-in for the host's engine event: the status and result of an feval, or an engine event type.
package com.mathworks.jmi;

public class MatlabEvent {

    private final int fStatus;
    private final Object fResult;
    private final int fEventType;

    public MatlabEvent(int status, Object result, int eventType) {
        fStatus = status;
        fResult = result;
        fEventType = eventType;
    }

    /** 0 when the call succeeded. */
    public int getStatus() {
        return fStatus;
    }

    public Object getResult() {
        return fResult;
    }

    public int getEventType() {
        return fEventType;
    }
}
