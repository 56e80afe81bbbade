package com.mathworks.toolbox.instrument.browser.ivicWrapper;

import java.util.Vector;

/**
 * The IVI-C class-compliant instrument objects the browser lists, by name, and the one being
 * renamed.
 */
public final class IviCInstrumentObjectStore {

    private static final Vector<String> objects = new Vector<String>();
    private static String selected = null;

    private IviCInstrumentObjectStore() {
    }

    public static Vector<String> getObjects() {
        return new Vector<String>(objects);
    }

    public static void removeObject(Object name) {
        objects.removeElement(name);
    }

    /** The object whose node is being renamed. */
    public static void setSelectedIviInstrumentObject(Object name) {
        selected = (String) name;
    }

    public static void dispose() {
        objects.removeAllElements();
        selected = null;
    }
}
