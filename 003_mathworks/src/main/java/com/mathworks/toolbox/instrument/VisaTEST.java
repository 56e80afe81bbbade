package com.mathworks.toolbox.instrument;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * VisaTEST, the VISA of every vendor name but the known ones: the project's own test vendor, in
 * Java, with no library. A session opens on any resource name of the form INTERFACE::...::CLASS
 * and holds what is written to it, one message a write, until it is read back; a read ends at the
 * end of a message (the EOI), at the EOS character when one is set, or at the count. Each session
 * also has a memory of 64 KiB in each address space. The resources found are those sessions were
 * opened on in this process.
 */
public class VisaTEST extends VISA {

    /** The VISA status codes this vendor returns; the memory error is its own. */
    static final int VI_ERROR_INV_OBJECT = 0xBFFF000E;
    static final int VI_ERROR_TMO = 0xBFFF0015;
    static final int ERROR_MEMORY = 0xBFFF7E57;

    /** The wrapper's attributes this vendor gives a meaning: the bytes waiting (serial), the EOS character (-1 none). */
    private static final int DATA_AVAILABLE = 13;
    private static final int EOS_CHAR = 201;

    private static final int MEMORY_SIZE = 64 * 1024;

    private static final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();
    private static final Vector<String> resources = new Vector<String>();
    private static int lastSession = 0;

    private final String library;

    public VisaTEST(String library) {
        this.library = library;
    }

    private static final class Session {
        final Instrument owner;
        final LinkedList<byte[]> messages = new LinkedList<byte[]>();
        int offset;
        final Map<Integer, Integer> attributes = new HashMap<Integer, Integer>();
        final Map<Integer, byte[]> memory = new HashMap<Integer, byte[]>();
        int mappedSpace = -1;
        int pendingRead;
        int jobs;

        Session(Instrument owner) {
            this.owner = owner;
        }

        int available() {
            int n = -offset;
            for (byte[] m : messages) {
                n += m.length;
            }
            return n;
        }

        void write(byte[] message) {
            if (message.length > 0)
                messages.addLast(message);
            endPendingRead();
        }

        /** Tells the owner (at its next poll) that its asynchronous read can end, once data waits. */
        void endPendingRead() {
            if (pendingRead > 0 && !messages.isEmpty()) {
                owner.queueAction(0);
                owner.queueAction(pendingRead);
                pendingRead = 0;
            }
        }

        /** Up to count bytes, to the end of a message or the EOS character, and whether the read ended there. */
        Object[] take(int count) {
            Integer eos = attributes.get(EOS_CHAR);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            boolean ended = false;
            while (out.size() < count && !messages.isEmpty() && !ended) {
                byte[] m = messages.getFirst();
                byte b = m[offset++];
                out.write(b);
                if (offset == m.length) {
                    messages.removeFirst();
                    offset = 0;
                    ended = true;
                } else {
                    ended = eos != null && eos >= 0 && (b & 0xff) == eos;
                }
            }
            return new Object[] {out.toByteArray(), ended};
        }

        byte[] space(int space) {
            byte[] m = memory.get(space);
            if (m == null) {
                m = new byte[MEMORY_SIZE];
                memory.put(space, m);
            }
            return m;
        }
    }

    private static Session session(int vi) {
        return sessions.get(vi);
    }

    @Override
    public boolean VerifyAsyncVISAWrite() {
        return true;
    }

    @Override
    public boolean VerifyAsyncVISARead() {
        return true;
    }

    @Override
    public int[] Create(Instrument io, String rsrcName) {
        if (rsrcName == null || !rsrcName.matches("[A-Za-z-]+[0-9]*::.+"))
            return null;
        synchronized (sessions) {
            if (!resources.contains(rsrcName.toUpperCase()))
                resources.addElement(rsrcName.toUpperCase());
            sessions.put(++lastSession, new Session(io));
            return new int[] {lastSession, 1};
        }
    }

    @Override
    public int Close(int vi, int cachedIOLocks) {
        synchronized (sessions) {
            return sessions.remove(vi) == null ? VI_ERROR_INV_OBJECT : SUCCESS;
        }
    }

    @Override
    public int Clear(int vi) {
        Session s = session(vi);
        if (s == null)
            return VI_ERROR_INV_OBJECT;
        synchronized (s) {
            s.messages.clear();
            s.offset = 0;
        }
        return SUCCESS;
    }

    @Override
    public int Set(int vi, int attribute, int val) {
        Session s = session(vi);
        if (s == null)
            return VI_ERROR_INV_OBJECT;
        synchronized (s) {
            s.attributes.put(attribute, val);
        }
        return SUCCESS;
    }

    @Override
    public int EnableAction(Instrument io, int inQueueSize, int vi, int triggerChar) {
        return session(vi) == null ? VI_ERROR_INV_OBJECT : SUCCESS;
    }

    @Override
    public int Get(int vi, int attribute) {
        Session s = session(vi);
        if (s == null)
            return VI_ERROR_INV_OBJECT;
        synchronized (s) {
            if (attribute == DATA_AVAILABLE)
                return s.available();
            Integer value = s.attributes.get(attribute);
            return value == null ? 0 : value;
        }
    }

    /** Not supported; returns null. */
    @Override
    public String GetStringProp(int vi, int property) {
        return null;
    }

    /** The unknown vendor (4). */
    @Override
    public int GetVendor() {
        return 4;
    }

    @Override
    public int Write(int vi, String str, int bytesToWrite) {
        return write(vi, str.substring(0, bytesToWrite).getBytes(StandardCharsets.ISO_8859_1), bytesToWrite);
    }

    private int write(int vi, byte[] bytes, int count) {
        Session s = session(vi);
        if (s == null)
            return VI_ERROR_INV_OBJECT;
        synchronized (s) {
            s.write(bytes);
        }
        return count;
    }

    @Override
    public int WriteBinaryByte(int vi, byte[] bytes, int numToWrite) {
        return write(vi, Arrays.copyOf(bytes, numToWrite), numToWrite);
    }

    @Override
    public int WriteBinaryShort(int vi, short[] shorts, int numToWrite) {
        return write(vi, BinarySwapBytes.breakdownToBytes(Arrays.copyOf(shorts, numToWrite), Instrument.MINT16),
            numToWrite);
    }

    @Override
    public int WriteBinaryInt(int vi, int[] ints, int numToWrite) {
        return write(vi, BinarySwapBytes.breakdownToBytes(Arrays.copyOf(ints, numToWrite), Instrument.MINT32),
            numToWrite);
    }

    @Override
    public int WriteBinaryFloat(int vi, float[] floats, int numToWrite) {
        return write(vi, BinarySwapBytes.breakdownToBytes(Arrays.copyOf(floats, numToWrite), Instrument.MSINGLE),
            numToWrite);
    }

    @Override
    public int WriteBinaryDouble(int vi, double[] doubles, int numToWrite) {
        return write(vi, BinarySwapBytes.breakdownToBytes(Arrays.copyOf(doubles, numToWrite), Instrument.MDOUBLE),
            numToWrite);
    }

    @Override
    public int WriteBinaryChar(int vi, char[] chars, int numToWrite) {
        return write(vi, BinarySwapBytes.breakdownToBytes(Arrays.copyOf(chars, numToWrite), Instrument.MCHAR),
            numToWrite);
    }

    /** The text read and 1 when it ended at a message end or the EOS character (else 0); a timeout when nothing waits. */
    @Override
    public Object[] Read(int vi, int bytesToRead) {
        Object[] data = ReadBinary(vi, bytesToRead, 1);
        if (data.length == 1)
            return data;
        return new Object[] {new String((byte[]) data[0], StandardCharsets.ISO_8859_1), data[2]};
    }

    /** The bytes read, their count and 1 when they ended at a message end or the EOS character; or an error. */
    @Override
    public Object[] ReadBinary(int vi, int bytesToRead, int bytesize) {
        Session s = session(vi);
        if (s == null)
            return new Object[] {new Integer(VI_ERROR_INV_OBJECT)};
        synchronized (s) {
            if (s.messages.isEmpty())
                return new Object[] {new Integer(VI_ERROR_TMO)};
            Object[] taken = s.take(bytesToRead);
            byte[] bytes = (byte[]) taken[0];
            return new Object[] {bytes, new Integer(bytes.length), InputBuffer.REASONS[(Boolean) taken[1] ? 1 : 0]};
        }
    }

    /** Writes at once; the owner hears of the end at its next poll. */
    @Override
    public int WriteBinaryByteAsync(int vi, byte[] bytes, int bytesToWrite) {
        Session s = session(vi);
        int result = WriteBinaryByte(vi, bytes, bytesToWrite);
        if (result < 0)
            return result;
        synchronized (s) {
            s.owner.queueAction(0);
            s.owner.queueAction(bytesToWrite);
            return ++s.jobs;
        }
    }

    /** Ends (for the owner's next poll) once data waits. */
    @Override
    public int ReadBinaryByteAsync(int vi, int bytesToRead) {
        Session s = session(vi);
        if (s == null)
            return VI_ERROR_INV_OBJECT;
        synchronized (s) {
            s.pendingRead = bytesToRead;
            s.endPendingRead();
            return ++s.jobs;
        }
    }

    @Override
    public byte[] GetAsyncReadData(int vi, int bytesToRead) {
        Object[] data = ReadBinary(vi, bytesToRead, 1);
        return data.length == 1 ? new byte[0] : (byte[]) data[0];
    }

    @Override
    public void StopAsync(int vi, int job) {
        Session s = session(vi);
        if (s != null) {
            synchronized (s) {
                s.pendingRead = 0;
            }
        }
    }

    /** Nothing to trigger in memory. */
    @Override
    public int Trigger(int vi) {
        return session(vi) == null ? VI_ERROR_INV_OBJECT : SUCCESS;
    }

    /** The resources opened that match the VISA pattern (? one character, * and + repeats, [...] a class), or null. */
    @Override
    public Object[] Find(String pattern) {
        StringBuilder regex = new StringBuilder();
        boolean inClass = false;
        for (char c : pattern.toCharArray()) {
            if (inClass || c == '[') {
                regex.append(c);
                inClass = c != ']';
            } else if (c == '?') {
                regex.append('.');
            } else if (c == '*' || c == '+') {
                regex.append(c);
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        Pattern p = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        Vector<String> found = new Vector<String>();
        synchronized (sessions) {
            for (String r : resources) {
                if (p.matcher(r).matches())
                    found.addElement(r);
            }
        }
        return found.isEmpty() ? null : found.toArray();
    }

    @Override
    public Object[] FindGeneric() {
        return Find("?*::?*");
    }

    @Override
    public Object[] FindSerial() {
        return Find("ASRL?*INSTR");
    }

    @Override
    public Object[] FindGPIB() {
        return Find("GPIB[0-9]*::?*INSTR");
    }

    @Override
    public Object[] FindPXI() {
        return Find("PXI?*INSTR");
    }

    @Override
    public Object[] FindPXIBackplane() {
        return Find("PXI?*BACKPLANE");
    }

    @Override
    public Object[] FindVXI() {
        return Find("VXI?*INSTR");
    }

    @Override
    public Object[] FindGPIBVXI() {
        return Find("GPIB-VXI?*INSTR");
    }

    /** 3 the library named, 4 the description, 5 the version (1.0). */
    @Override
    public Object HardwareInfo(int vi, int attribute) {
        switch (attribute) {
        case 3:
            return library;
        case 4:
            return "VISA test vendor: in-memory sessions";
        default:
            return new Integer(0x00100000);
        }
    }

    /** No aliases. */
    @Override
    public Object[] GetAliasInfo(String rsname) {
        return null;
    }

    /** The status byte: message available (0x10) while data waits. */
    @Override
    public char SPoll(int vi) {
        return (char) (Get(vi, DATA_AVAILABLE) > 0 ? 0x10 : 0);
    }

    @Override
    public String TranslateErrorCode(int vi, int viError) {
        switch (viError) {
        case VI_ERROR_INV_OBJECT:
            return "The given session or object reference is invalid.";
        case VI_ERROR_TMO:
            return "Timeout expired before operation completed.";
        case ERROR_MEMORY:
            return "The address is outside the session's memory.";
        default:
            return "Unknown VISA error code " + viError + ".";
        }
    }

    /** The bytes at offset of the session's space, size bytes wide, or null when outside. */
    private static ByteBuffer memory(int vi, int space, long offset, int size) {
        Session s = session(vi);
        if (s == null || offset < 0 || offset + size > MEMORY_SIZE)
            return null;
        ByteBuffer b = ByteBuffer.wrap(s.space(space)).order(ByteOrder.LITTLE_ENDIAN);
        b.position((int) offset);
        return b;
    }

    @Override
    public int MemWriteByte(int vi, int space, byte[] bytes, long offset) {
        ByteBuffer b = memory(vi, space, offset, bytes.length);
        if (b == null)
            return ERROR_MEMORY;
        b.put(bytes);
        return SUCCESS;
    }

    @Override
    public int MemWriteShort(int vi, int space, short[] shorts, long offset) {
        ByteBuffer b = memory(vi, space, offset, 2 * shorts.length);
        if (b == null)
            return ERROR_MEMORY;
        b.asShortBuffer().put(shorts);
        return SUCCESS;
    }

    @Override
    public int MemWriteInt(int vi, int space, int[] ints, long offset) {
        ByteBuffer b = memory(vi, space, offset, 4 * ints.length);
        if (b == null)
            return ERROR_MEMORY;
        b.asIntBuffer().put(ints);
        return SUCCESS;
    }

    /** count values of datum (0 byte, 1 short, 2 int) from offset: {values, 0}, or {"", error}. */
    @Override
    public Object[] MemRead(int vi, int space, long offset, int count, int datum) {
        ByteBuffer b = memory(vi, space, offset, count << datum);
        if (b == null)
            return new Object[] {"", new Integer(ERROR_MEMORY)};
        Object values;
        if (datum == 0) {
            values = new byte[count];
            b.get((byte[]) values);
        } else if (datum == 1) {
            values = new short[count];
            b.asShortBuffer().get((short[]) values);
        } else {
            values = new int[count];
            b.asIntBuffer().get((int[]) values);
        }
        return new Object[] {values, new Integer(SUCCESS)};
    }

    /** Maps the window at mapOffset of the space; its address is mapOffset (-1 when outside). */
    @Override
    public long MapAddress(int vi, int mapSpace, long mapOffset, int mapSize) {
        if (memory(vi, mapSpace, mapOffset, mapSize) == null)
            return -1L;
        session(vi).mappedSpace = mapSpace;
        return mapOffset;
    }

    @Override
    public int UnMapAddress(int vi) {
        Session s = session(vi);
        if (s == null)
            return VI_ERROR_INV_OBJECT;
        s.mappedSpace = -1;
        return SUCCESS;
    }

    /** The mapped window at offset from address, size bytes wide, or null. */
    private static ByteBuffer mapped(int vi, long address, long offset, int size) {
        Session s = session(vi);
        return s == null || s.mappedSpace < 0 ? null : memory(vi, s.mappedSpace, address + offset, size);
    }

    @Override
    public void MemoryPokeByte(int vi, long virtualAddress, long offset, byte value) {
        ByteBuffer b = mapped(vi, virtualAddress, offset, 1);
        if (b != null)
            b.put(value);
    }

    @Override
    public void MemoryPokeShort(int vi, long virtualAddress, long offset, short value) {
        ByteBuffer b = mapped(vi, virtualAddress, offset, 2);
        if (b != null)
            b.putShort(value);
    }

    @Override
    public void MemoryPokeInt(int vi, long virtualAddress, long offset, int value) {
        ByteBuffer b = mapped(vi, virtualAddress, offset, 4);
        if (b != null)
            b.putInt(value);
    }

    /** The value of datum size (0 byte, 1 short, 2 int) at offset, in a one-element array; an empty one when outside. */
    @Override
    public Object MemoryPeek(int vi, int datum, long virtualAddress, long offset) {
        ByteBuffer b = mapped(vi, virtualAddress, offset, 1 << datum);
        if (datum == 0)
            return b == null ? new byte[0] : new byte[] {b.get()};
        if (datum == 1)
            return b == null ? new short[0] : new short[] {b.getShort()};
        return b == null ? new int[0] : new int[] {b.getInt()};
    }
}
