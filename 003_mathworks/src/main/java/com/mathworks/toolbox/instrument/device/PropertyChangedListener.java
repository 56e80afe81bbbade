package com.mathworks.toolbox.instrument.device;

/**
 * Told when a property of a device object (or of one of its group objects) changes.
 */
public interface PropertyChangedListener {

    void propertyChanged(Object object, String property, Object value);
}
