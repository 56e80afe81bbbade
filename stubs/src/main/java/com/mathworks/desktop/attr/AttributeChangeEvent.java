// Stand-in for the host's attribute change event: which attribute changed, from what to what.
package com.mathworks.desktop.attr;

import java.util.EventObject;

public class AttributeChangeEvent extends EventObject {

    private final Object attribute;
    private final Object oldValue;
    private final Object newValue;

    public AttributeChangeEvent(Object source, Object attribute, Object oldValue, Object newValue) {
        super(source);
        this.attribute = attribute;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Object getAttribute() {
        return attribute;
    }

    public Object getNewValue() {
        return newValue;
    }

    public String toString() {
        return "AttributeChangeEvent[" + attribute + ": " + oldValue + " -> " + newValue + "]";
    }
}
