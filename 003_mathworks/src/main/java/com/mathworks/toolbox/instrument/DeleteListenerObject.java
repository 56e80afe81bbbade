package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;

import java.util.Vector;

/**
 * A host callback for ObjectDeleted: for every object, or only for the given objects.
 */
public class DeleteListenerObject {

    private MLArrayRef callback;
    private Vector<Instrument> objects;
    private boolean disposed = false;

    public DeleteListenerObject(MLArrayRef callback) {
        this(callback, null);
    }

    public DeleteListenerObject(MLArrayRef callback, Vector<Instrument> objects) {
        this.callback = callback;
        this.objects = objects;
    }

    /** Whether deleting instrument calls this callback. */
    public boolean throwEvent(Instrument instrument) {
        return !disposed && (objects == null || objects.contains(instrument));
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
