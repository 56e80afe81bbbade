// Stand-in for the host's ObjectRegistryEvent: the objects concerned, their parent and position, and who changed them.
package com.mathworks.services;

import java.util.EventObject;

public class ObjectRegistryEvent extends EventObject {
    private final Object[] fObjects;
    private final Object fParent;
    private final int fPosition;
    private final Object fChangeSource;

    public ObjectRegistryEvent(ObjectRegistry registry, Object[] objects, Object parent, int position,
            Object changeSource) {
        super(registry);
        fObjects = objects;
        fParent = parent;
        fPosition = position;
        fChangeSource = changeSource;
    }

    public Object[] getObjects() {
        return fObjects;
    }

    public Object getParent() {
        return fParent;
    }

    public int getPosition() {
        return fPosition;
    }

    public Object getChangeSource() {
        return fChangeSource;
    }
}
