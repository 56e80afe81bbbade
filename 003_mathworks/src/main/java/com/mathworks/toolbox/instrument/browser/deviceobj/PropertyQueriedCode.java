package com.mathworks.toolbox.instrument.browser.deviceobj;

/**
 * The code of a property query on a device object: getN = get(object, 'property'); with the next
 * output variable getN.
 */
public class PropertyQueriedCode extends ResultsMCode {

    /**
     * @param code the query (get(obj, 'Name'))
     * @param property the property queried
     * @param object the object's code (obj, obj.Channel(1))
     * @param connected whether the device is connected
     */
    public PropertyQueriedCode(String code, String property, String object, boolean connected) {
        super("get" + getCount++ + " = " + code + ";", connected);
    }
}
