package com.mathworks.toolbox.instrument;

/**
 * Told when a property of an instrument object changes.
 */
public interface PropertyChangedListener {

    void propertyChanged(Instrument instrument, String property, Object value);
}
