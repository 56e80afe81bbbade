// Stand-in for the host's PrefEvent: tells a preference listener that a preference under its prefix changed.
package com.mathworks.services;

import java.util.EventObject;

public class PrefEvent extends EventObject {
    public PrefEvent(Object source) {
        super(source);
    }
}
