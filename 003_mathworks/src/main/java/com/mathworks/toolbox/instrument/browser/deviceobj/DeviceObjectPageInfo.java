/*
 * Holds one device object and the configure page's choices for it, so switching to another node
 * and back restores them. Every field but the device is set and read through plain accessors, with
 * nothing checked or derived.
 */
package com.mathworks.toolbox.instrument.browser.deviceobj;

import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.icdevice.ICDevice;

/**
 * What the device object page shows for one device object node: the device, and the state of the
 * configure page for it (object, property and value chosen, the last response), kept while
 * another node is shown.
 */
public class DeviceObjectPageInfo {

    private final ICDevice device;
    /**
     * Typed only as Object and null until setDeviceDriverHelper is called.
     */
    private Object deviceDriverHelper = null;
    private String property = null;
    private String propertyObject = null;
    private String[] constraintValues = null;
    /**
     * Starts at 0 and is never checked against constraintValues, which stays null until set.
     */
    private int selectedValueIndex = 0;
    /**
     * Starts as an empty HTML document rather than null.
     */
    private String propertyResponse = "<html></html>";
    /**
     * False until set; nothing here ties it to propertyResponse.
     */
    private boolean propertyOutputAvailable = false;

    public DeviceObjectPageInfo(ICDevice device) {
        this.device = device;
    }

    public ICDevice getObject() {
        return device;
    }

    public Parser getParser() {
        // Asked of the device on each call, not kept here.
        return device.getParser();
    }

    public Object getDeviceDriverHelper() {
        return deviceDriverHelper;
    }

    public void setDeviceDriverHelper(Object helper) {
        deviceDriverHelper = helper;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getPropertyObject() {
        return propertyObject;
    }

    public void setPropertyObject(String object) {
        propertyObject = object;
    }

    public String[] getConstraintValues() {
        return constraintValues;
    }

    public void setConstraintValues(String[] values) {
        constraintValues = values;
    }

    public int getSelectedValueIndex() {
        return selectedValueIndex;
    }

    public void setSelectedValueIndex(int index) {
        selectedValueIndex = index;
    }

    public String getPropertyResponse() {
        return propertyResponse;
    }

    public void setPropertyResponse(String response) {
        propertyResponse = response;
    }

    public boolean getPropertyOutputAvailable() {
        return propertyOutputAvailable;
    }

    public void setPropertyOutputAvailable(boolean available) {
        propertyOutputAvailable = available;
    }
}
