package com.mathworks.toolbox.instrument.device.guiutil.panels;

/**
 * Told when the user asks a property panel to get or set a property.
 */
public interface PropertyPanelListener {

    /** Get the property of the object (the object's code, e.g. obj.Channel(1)). */
    void propertyGet(String property, String object);

    /** Set the property of the object to the panel's value. */
    void propertySet(String property, String object);
}
