// Stand-in for the host's growable char buffer.
package com.mathworks.util;

public class CharBuffer {

    private final StringBuilder text;

    public CharBuffer(int initialCapacity, int growBy) {
        text = new StringBuilder(Math.max(0, initialCapacity));
    }

    public int length() {
        return text.length();
    }

    /** Replaces the chars from {@code from} to {@code to} by {@code count} chars of {@code src} from {@code offset}. */
    public void replace(int from, int to, char[] src, int offset, int count) {
        text.replace(from, to, new String(src, offset, count));
    }

    public String toString() {
        return text.toString();
    }
}
