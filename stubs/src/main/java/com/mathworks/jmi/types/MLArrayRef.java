// Stand-in for the host's reference to a host-language array: a type code (1 cell, 4 char, 16 function
// handle, ...), a size and the Java value it holds.
package com.mathworks.jmi.types;

public class MLArrayRef {

    private final int fType;
    private Object fData;
    private int fM;
    private int fN;

    /** An empty array of the type. */
    public MLArrayRef(int type) {
        fType = type;
    }

    /** A 1-by-1 array of the type holding data (a Java array of one element). */
    public MLArrayRef(int type, Object data) {
        fType = type;
        fData = data;
        fM = 1;
        fN = 1;
    }

    public int getType() {
        return fType;
    }

    public int getM() {
        return fM;
    }

    public int getN() {
        return fN;
    }

    public boolean isDouble() {
        return fData instanceof double[];
    }

    public Object getData() {
        return fData;
    }

    /** A new array with the type, data and size of a cell array's element (the caller disposes it). */
    public MLArrayRef cellInfoAt(int index) {
        MLArrayRef element = ((MLArrayRef[]) fData)[index];
        MLArrayRef copy = new MLArrayRef(element.fType, element.fData);
        copy.fM = element.fM;
        copy.fN = element.fN;
        return copy;
    }

    /** Releases the host's array. */
    public void dispose() {
        fData = null;
        fM = 0;
        fN = 0;
    }
}
