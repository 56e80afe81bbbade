package com.mathworks.toolbox.instrument.browser.deviceobj;

/**
 * The code of a property set on a device object.
 */
public class PropertyChangedCode extends DeviceMCode {

    public PropertyChangedCode(String code, boolean connected) {
        super(code, connected);
    }
}
