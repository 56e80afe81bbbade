package com.mathworks.toolbox.instrument;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns raw bytes into values of a precision (Instrument.MINT8 ... MCHAR), read in little- or
 * big-endian order, and values into bytes: in the platform's order, or swapped. A count given
 * with bytes is a count of bytes; the values come back as a byte[], short[], int[], float[],
 * double[] or char[].
 */
public final class BinarySwapBytes {

    private BinarySwapBytes() {
    }

    public static Object convertToLittlePrecision(byte[] data, int precision, int byteCount) {
        return convert(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), precision, byteCount);
    }

    public static Object convertToBigPrecision(byte[] data, int precision, int byteCount) {
        return convert(ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN), precision, byteCount);
    }

    private static Object convert(ByteBuffer b, int precision, int byteCount) {
        int count = byteCount / Instrument.DATASIZE[precision];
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

    /** The values of data (an array, a boxed value or a string) as bytes of the precision, in the platform's order. */
    public static byte[] breakdownToBytes(Object data, int precision) {
        return toBytes(data, precision, Instrument.platformByteOrder == Instrument.BIG_ENDIAN
            ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    }

    /** As breakdownToBytes, in the order opposite to the platform's. */
    public static byte[] breakdownToBytesAndSwap(Object data, int precision) {
        return toBytes(data, precision, Instrument.platformByteOrder == Instrument.BIG_ENDIAN
            ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
    }

    private static byte[] toBytes(Object data, int precision, ByteOrder order) {
        if (data instanceof String) {
            data = ((String) data).toCharArray();
        }
        int count = data.getClass().isArray() ? Array.getLength(data) : 1;
        ByteBuffer b = ByteBuffer.allocate(count * Instrument.DATASIZE[precision]).order(order);
        for (int i = 0; i < count; i++) {
            Object v = data.getClass().isArray() ? Array.get(data, i) : data;
            double d = v instanceof Character ? (Character) v : ((Number) v).doubleValue();
            switch (precision) {
            case Instrument.MINT16:
                b.putShort((short) d);
                break;
            case Instrument.MINT32:
                b.putInt((int) d);
                break;
            case Instrument.MSINGLE:
                b.putFloat((float) d);
                break;
            case Instrument.MDOUBLE:
                b.putDouble(d);
                break;
            default:
                b.put((byte) (long) d);
            }
        }
        return b.array();
    }

    /**
     * The first count values of data (an array or a boxed value of its own type) with the bytes of
     * each value reversed; one-byte values stay as they are.
     */
    public static Object swap(Object data, int precision, int count) {
        if (data instanceof short[]) {
            short[] v = ((short[]) data).clone();
            for (int i = 0; i < count; i++) {
                v[i] = Short.reverseBytes(v[i]);
            }
            return v;
        } else if (data instanceof int[]) {
            int[] v = ((int[]) data).clone();
            for (int i = 0; i < count; i++) {
                v[i] = Integer.reverseBytes(v[i]);
            }
            return v;
        } else if (data instanceof float[]) {
            float[] v = ((float[]) data).clone();
            for (int i = 0; i < count; i++) {
                v[i] = Float.intBitsToFloat(Integer.reverseBytes(Float.floatToRawIntBits(v[i])));
            }
            return v;
        } else if (data instanceof double[]) {
            double[] v = ((double[]) data).clone();
            for (int i = 0; i < count; i++) {
                v[i] = Double.longBitsToDouble(Long.reverseBytes(Double.doubleToRawLongBits(v[i])));
            }
            return v;
        } else if (data instanceof Short) {
            return Short.reverseBytes((Short) data);
        } else if (data instanceof Integer) {
            return Integer.reverseBytes((Integer) data);
        } else if (data instanceof Float) {
            return Float.intBitsToFloat(Integer.reverseBytes(Float.floatToRawIntBits((Float) data)));
        } else if (data instanceof Double) {
            return Double.longBitsToDouble(Long.reverseBytes(Double.doubleToRawLongBits((Double) data)));
        }
        return data;
    }
}
