package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;

import java.util.Vector;

/**
 * A host callback for PropertyChangedPostSet: for every object, or only for the given objects
 * and (when names are given) properties.
 */
public class PropertyListenerObject extends InstrumentCallback {

    private String[] properties;

    public PropertyListenerObject(MLArrayRef callback) {
        this(callback, null, null);
    }

    public PropertyListenerObject(MLArrayRef callback, Vector<Instrument> objects, String[] properties) {
        super(callback, objects);
        this.properties = properties;
    }

    /** Whether the change of property on instrument calls this callback. */
    public boolean throwEvent(Instrument instrument, String property) {
        if (!isFor(instrument)) {
            return false;
        }
        if (properties == null || properties.length == 0) {
            return true;
        }
        for (String p : properties) {
            if (p.equalsIgnoreCase(property)) {
                return true;
            }
        }
        return false;
    }
}
