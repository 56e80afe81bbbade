// Stand-in for the host's growable int buffer.
package com.mathworks.util;

import java.util.Arrays;

public class IntBuffer {

    private int[] data;
    private int length;

    public IntBuffer() {
        this(16, 16);
    }

    public IntBuffer(int initialCapacity, int growBy) {
        data = new int[Math.max(1, initialCapacity)];
    }

    /** The growth mode only tunes allocation; any mode gives the same contents. */
    public void setGrowthMode(int mode) {
    }

    public int length() {
        return length;
    }

    public int getAt(int index) {
        if (index < 0 || index >= length) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return data[index];
    }

    public void setAt(int index, int value) {
        if (index < 0 || index >= length) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        data[index] = value;
    }

    public void append(int value) {
        setSize(length + 1);
        data[length - 1] = value;
    }

    /** Removes the values from {@code from} up to, not including, {@code to}. */
    public void delete(int from, int to) {
        System.arraycopy(data, to, data, from, length - to);
        length -= to - from;
    }

    /** Inserts {@code count} zeros at {@code at}. */
    public void insertSpace(int at, int count) {
        int old = length;
        setSize(length + count);
        System.arraycopy(data, at, data, at + count, old - at);
        Arrays.fill(data, at, at + count, 0);
    }

    public void setSize(int size) {
        if (size > data.length) {
            data = Arrays.copyOf(data, Math.max(size, data.length * 2));
        }
        if (size > length) {
            Arrays.fill(data, length, size, 0);
        }
        length = size;
    }
}
