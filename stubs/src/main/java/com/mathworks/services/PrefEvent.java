// Stand-in for the host's PrefEvent: the preference that changed and its new value.
package com.mathworks.services;

import java.util.EventObject;

public class PrefEvent extends EventObject {
    private final String fKey;
    private final String fNewValue;

    public PrefEvent(Object source, String key, String newValue) {
        super(source);
        fKey = key;
        fNewValue = newValue;
    }

    public String getPrefKey() {
        return fKey;
    }

    public String getNewValue() {
        return fNewValue;
    }
}
