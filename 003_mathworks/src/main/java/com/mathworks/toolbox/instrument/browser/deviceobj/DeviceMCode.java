package com.mathworks.toolbox.instrument.browser.deviceobj;

/**
 * The code of one action on a device object, for the host and for the session log. When the
 * device is not connected, the action is wrapped in connect and disconnect.
 */
public abstract class DeviceMCode {

    /** The number the next property query's output variable gets (get1, get2, ...). */
    public static int getCount = 1;

    private final String code;
    private final boolean connected;

    protected DeviceMCode(String code, boolean connected) {
        this.code = code;
        this.connected = connected;
    }

    /** The action's code, as the host runs it with the device as obj. */
    public String getCode() {
        return connected ? code : "connect(obj);\n" + code + "\ndisconnect(obj);";
    }
}
