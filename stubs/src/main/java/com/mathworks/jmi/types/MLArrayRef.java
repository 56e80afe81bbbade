// Stand-in for the host's MLArrayRef: a reference to an engine array and its data.
package com.mathworks.jmi.types;

public class MLArrayRef {
    private final Object fData;

    public MLArrayRef(Object data) {
        fData = data;
    }

    public boolean isDouble() {
        return fData instanceof double[];
    }

    public Object getData() {
        return fData;
    }
}
