package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;

import java.util.Vector;

/**
 * A host callback for ObjectDeleted: for every object, or only for the given objects.
 */
public class DeleteListenerObject extends InstrumentCallback {

    public DeleteListenerObject(MLArrayRef callback) {
        this(callback, null);
    }

    public DeleteListenerObject(MLArrayRef callback, Vector<Instrument> objects) {
        super(callback, objects);
    }

    /** Whether deleting instrument calls this callback. */
    public boolean throwEvent(Instrument instrument) {
        return isFor(instrument);
    }
}
