package com.mathworks.toolbox.instrument;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns raw bytes into values of a precision (Instrument.MINT8 ... MCHAR), read in little- or
 * big-endian order: count values, as a byte[], short[], int[], float[], double[] or char[].
 */
public final class BinarySwapBytes {

    private BinarySwapBytes() {
    }

    public static Object convertToLittlePrecision(byte[] data, int precision, int count) {
        return convert(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), precision, count);
    }

    public static Object convertToBigPrecision(byte[] data, int precision, int count) {
        return convert(ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN), precision, count);
    }

    private static Object convert(ByteBuffer b, int precision, int count) {
        switch (precision) {
        case Instrument.MINT16: {
            short[] v = new short[count];
            b.asShortBuffer().get(v);
            return v;
        }
        case Instrument.MINT32: {
            int[] v = new int[count];
            b.asIntBuffer().get(v);
            return v;
        }
        case Instrument.MSINGLE: {
            float[] v = new float[count];
            b.asFloatBuffer().get(v);
            return v;
        }
        case Instrument.MDOUBLE: {
            double[] v = new double[count];
            b.asDoubleBuffer().get(v);
            return v;
        }
        case Instrument.MCHAR: {
            char[] v = new char[count];
            for (int i = 0; i < count; i++) {
                v[i] = (char) (b.get(i) & 0xff);
            }
            return v;
        }
        default: {
            byte[] v = new byte[count];
            b.get(v);
            return v;
        }
        }
    }
}
