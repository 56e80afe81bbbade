package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;

import java.util.Vector;

/**
 * What the host callbacks of instrument objects share: the callback, the objects it is for (all
 * when null), and its end once none of those objects is valid.
 */
abstract class InstrumentCallback {

    private MLArrayRef callback;
    private Vector<Instrument> objects;
    private boolean disposed = false;

    InstrumentCallback(MLArrayRef callback, Vector<Instrument> objects) {
        this.callback = callback;
        this.objects = objects;
    }

    /** Whether this callback is live and for instrument. */
    boolean isFor(Instrument instrument) {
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
