// Stand-in for the host's CategoricalVariable: a value out of a set of choices.
package com.mathworks.util;

public class CategoricalVariable {
    private Object fValue;

    public Object getValue() {
        return fValue;
    }

    public void setValue(Object value) {
        fValue = value;
    }
}
