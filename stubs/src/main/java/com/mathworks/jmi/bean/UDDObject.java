// Stand-in for the host's UDDObject: a graphics object of the stand-in engine, a bag of named properties with a
// class name, a parent and children; toString() gives its class name.
package com.mathworks.jmi.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UDDObject {
    private final String fClassName;
    private final Map<String, Object> fProperties = new LinkedHashMap<>();
    private final List<UDDObject> fChildren = new ArrayList<>();
    private UDDObject fParent;
    private boolean fValid = true;

    public UDDObject() {
        fClassName = getClass().getSimpleName();
    }

    public UDDObject(String className) {
        fClassName = className;
    }

    public String getClassName() {
        return fClassName;
    }

    public synchronized Object getPropertyValue(String name) {
        return fProperties.get(name);
    }

    public synchronized void setPropertyValue(String name, Object value) {
        fProperties.put(name, value);
    }

    /** The names of the properties in the order they were first set. */
    public synchronized String[] getPropertyNames() {
        return fProperties.keySet().toArray(new String[0]);
    }

    public boolean isValid() {
        return fValid;
    }

    /** Deletes the object and its children: none of them is valid after. */
    public synchronized void delete() {
        fValid = false;
        setParent(null);
        for (UDDObject c : new ArrayList<>(fChildren)) {
            c.delete();
        }
    }

    public synchronized UDDObject browseableParent() {
        return fParent;
    }

    public synchronized boolean browseableHasChildren() {
        return !fChildren.isEmpty();
    }

    public synchronized List<UDDObject> getChildren() {
        return new ArrayList<>(fChildren);
    }

    /** Moves the object under a new parent (null: none), at the end of its children. */
    public synchronized void setParent(UDDObject parent) {
        if (fParent != null) {
            fParent.fChildren.remove(this);
        }
        fParent = parent;
        if (parent != null) {
            parent.fChildren.add(this);
        }
    }

    /** Moves the object to the given place among its parent's children. */
    public synchronized void setChildIndex(int index) {
        if (fParent != null) {
            fParent.fChildren.remove(this);
            fParent.fChildren.add(Math.max(0, Math.min(index, fParent.fChildren.size())), this);
        }
    }

    @Override
    public String toString() {
        return fClassName;
    }
}
