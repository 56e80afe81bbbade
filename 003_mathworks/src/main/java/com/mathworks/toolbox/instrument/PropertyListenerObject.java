package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;

import java.util.Vector;

/**
 * A host callback for PropertyChangedPostSet: for every object, or only for the given objects
 * and (when names are given) properties.
 */
public class PropertyListenerObject {

    private MLArrayRef callback;
    private Vector<Instrument> objects;
    private String[] properties;
    private boolean disposed = false;

    public PropertyListenerObject(MLArrayRef callback) {
        this(callback, null, null);
    }

    public PropertyListenerObject(MLArrayRef callback, Vector<Instrument> objects, String[] properties) {
        this.callback = callback;
        this.objects = objects;
        this.properties = properties;
    }

    /** Whether the change of property on instrument calls this callback. */
    public boolean throwEvent(Instrument instrument, String property) {
        if (disposed || (objects != null && !objects.contains(instrument))) {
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

    public MLArrayRef getCallback() {
        return callback;
    }

    /** Whether the callback can go: it was given objects and none of them is valid any more. */
    public boolean okToDispose() {
        if (objects == null) {
            return false;
        }
        for (Instrument i : objects) {
            if (i.isvalid()) {
                return false;
            }
        }
        return true;
    }

    public void cleanup() {
        disposed = true;
        callback.dispose();
        objects = null;
    }
}
