package com.mathworks.toolbox.instrument;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * The input buffer of an instrument object: the bytes received and not yet read, held as blocks
 * in arrival order, each with the reason it ended (REASONS: size, terminator, EOI, datagram end,
 * datagram end on a terminator) and, for datagrams, their sender. It holds at most
 * InputBufferSize bytes (what does not fit is dropped) and keeps its owner's BytesAvailable.
 */
public class InputBuffer {

    /** Reasons a block ends: 0 size, 1 terminator, 2 EOI, 3 datagram end, 4 datagram end on a terminator. */
    public static final Integer[] REASONS = {0, 1, 2, 3, 4};

    private static final class Block {
        final byte[] data;
        int start;
        final int reason;
        final Object userData;

        Block(byte[] data, int reason, Object userData) {
            this.data = data;
            this.reason = reason;
            this.userData = userData;
        }

        int size() {
            return data.length - start;
        }
    }

    private final InstrumentReader owner;
    private final LinkedList<Block> blocks = new LinkedList<Block>();
    private int size;
    private int available;

    public InputBuffer(InstrumentReader owner) {
        this.owner = owner;
        this.size = owner.getInputBufferSize();
    }

    /** Adds data as one block ending for reason. */
    public void addData(byte[] data, int reason) {
        addData(data, reason, null, 0, data.length);
    }

    /** Adds length bytes of data from position as one block ending for reason, with its sender. */
    public synchronized void addData(byte[] data, int reason, Object userData, int position, int length) {
        int n = Math.min(length, size - available);
        if (n <= 0) {
            return;
        }
        byte[] copy = new byte[n];
        System.arraycopy(data, position, copy, 0, n);
        blocks.addLast(new Block(copy, reason, userData));
        changed(n);
    }

    /**
     * Up to count bytes, across blocks up to the end of the first block that ended on a terminator
     * (or EOI, datagram): the bytes and the reason (0 when cut at count); null when empty.
     */
    public synchronized Object[] getDataWithInfo(int count) {
        if (blocks.isEmpty()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int reason = 0;
        while (!blocks.isEmpty() && out.size() < count && reason == 0) {
            Object[] piece = take(count - out.size());
            out.write((byte[]) piece[0], 0, ((byte[]) piece[0]).length);
            reason = (Integer) piece[1];
        }
        return new Object[] {out.toByteArray(), REASONS[reason]};
    }

    /** Up to count bytes of the first block: the bytes, the reason (0 when cut) and its sender; null when empty. */
    public synchronized Object[] getDataWithInfoAndUserData(int count) {
        if (blocks.isEmpty()) {
            return null;
        }
        Object userData = blocks.getFirst().userData;
        Object[] piece = take(count);
        return new Object[] {piece[0], piece[1], userData};
    }

    /** Exactly count bytes (fewer when fewer are held), across blocks: the bytes and the last reason; null when empty. */
    public synchronized Object[] getDataAcrossBlocks(int count) {
        if (blocks.isEmpty() || count <= 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int reason = 0;
        while (!blocks.isEmpty() && out.size() < count) {
            Object[] piece = take(count - out.size());
            out.write((byte[]) piece[0], 0, ((byte[]) piece[0]).length);
            reason = (Integer) piece[1];
        }
        return new Object[] {out.toByteArray(), REASONS[reason]};
    }

    /** Takes up to count bytes of the first block: the bytes and its reason (0 when cut). */
    private Object[] take(int count) {
        Block b = blocks.getFirst();
        int n = Math.min(count, b.size());
        byte[] data = new byte[n];
        System.arraycopy(b.data, b.start, data, 0, n);
        b.start += n;
        int reason = 0;
        if (b.size() == 0) {
            blocks.removeFirst();
            reason = b.reason;
        }
        changed(-n);
        return new Object[] {data, REASONS[reason]};
    }

    private void changed(int delta) {
        available += delta;
        owner.updateBytesAvailable(available);
    }

    public synchronized int getBytesAvailable() {
        return available;
    }

    /** The bytes left in the first block. */
    public synchronized int getNextSize() {
        return blocks.isEmpty() ? 0 : blocks.getFirst().size();
    }

    /** The reason the first block ended. */
    public synchronized int getNextReason() {
        return blocks.isEmpty() ? 0 : blocks.getFirst().reason;
    }

    /** The sender of the first block, or null. */
    public synchronized Object getNextUserData() {
        return blocks.isEmpty() ? null : blocks.getFirst().userData;
    }

    /** The bytes up to the end of the first datagram held, or -1 when none has ended yet. */
    public synchronized int getByteCountToNextDatagram() {
        int count = 0;
        for (Block b : blocks) {
            count += b.size();
            if (b.reason == 3 || b.reason == 4) {
                return count;
            }
        }
        return -1;
    }

    /** The last byte received, or 0 when empty. */
    public synchronized byte getLastByte() {
        return blocks.isEmpty() ? 0 : blocks.getLast().data[blocks.getLast().data.length - 1];
    }

    /** Whether a block held ended for either reason. */
    public synchronized boolean isReadComplete(int reason, int otherReason) {
        for (Block b : blocks) {
            if (b.reason == reason || b.reason == otherReason) {
                return true;
            }
        }
        return false;
    }

    /** The positions in data, from offset on, just after each occurrence of the terminator term. */
    public int[] packetPeek(byte[] data, int offset, byte[] term) {
        int[] found = new int[data.length];
        int n = 0;
        for (int i = offset; i + term.length <= data.length; i++) {
            int j = 0;
            while (j < term.length && data[i + j] == term[j]) {
                j++;
            }
            if (j == term.length) {
                found[n++] = i + term.length;
            }
        }
        return Arrays.copyOf(found, n);
    }

    public byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /** Empties the buffer and makes it hold size bytes. */
    public synchronized void setSize(int size) {
        flush();
        this.size = size;
    }

    public synchronized void flush() {
        blocks.clear();
        changed(-available);
    }

    public synchronized void dispose() {
        blocks.clear();
        available = 0;
    }
}
