// Stand-in for the host's IntBuffer: a growable int array.
package com.mathworks.util;

import java.util.Arrays;

public class IntBuffer {
    private int[] fData;
    private int fLength;
    private final int fGrowBy;

    public IntBuffer(int capacity, int growBy) {
        fData = new int[Math.max(capacity, 1)];
        fGrowBy = Math.max(growBy, 1);
    }

    private void ensure(int length) {
        if (length > fData.length) {
            fData = Arrays.copyOf(fData, Math.max(length, fData.length + fGrowBy));
        }
    }

    public int length() {
        return fLength;
    }

    /** Sets the length; clear zeroes the values (all when true, else only those added). */
    public void setSize(int length, boolean clear) {
        ensure(length);
        if (clear) {
            Arrays.fill(fData, 0, length, 0);
        } else if (length > fLength) {
            Arrays.fill(fData, fLength, length, 0);
        }
        fLength = length;
    }

    public int getAt(int index) {
        return fData[index];
    }

    public void setAt(int index, int value) {
        fData[index] = value;
    }

    public void insert(int index, int[] values) {
        ensure(fLength + values.length);
        System.arraycopy(fData, index, fData, index + values.length, fLength - index);
        System.arraycopy(values, 0, fData, index, values.length);
        fLength += values.length;
    }

    public void append(int[] values) {
        insert(fLength, values);
    }
}
