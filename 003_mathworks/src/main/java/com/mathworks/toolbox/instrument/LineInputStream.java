package com.mathworks.toolbox.instrument;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The input stream of a stream-based connection (a serial port, a Bluetooth channel), read
 * without blocking: only the bytes that have already arrived.
 */
public class LineInputStream extends FilterInputStream {

    public LineInputStream(InputStream in) {
        super(in);
    }

    /** The bytes that can be read now, 0 when the stream cannot tell. */
    public int getBytesAvailable() {
        try {
            return available();
        } catch (IOException e) {
            return 0;
        }
    }

    /** Up to count of the bytes that have arrived (none when none has). */
    public byte[] readByte(int count) throws IOException {
        byte[] data = new byte[Math.min(count, available())];
        int n = 0;
        while (n < data.length) {
            int r = read(data, n, data.length - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        return n == data.length ? data : Arrays.copyOf(data, n);
    }

    /** Drops the bytes that have arrived. */
    public void flush() {
        try {
            skip(available());
        } catch (IOException e) {
            // nothing to drop
        }
    }
}
