package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

/**
 * The stream-based instrument objects (serial port, network, Bluetooth), which read on their own:
 * with ReadAsyncMode continuous the poller moves whatever has arrived into the input buffer, cut
 * into blocks at the Terminator; with manual only readasync does, and a synchronous read reads
 * the hardware itself. An asynchronous write goes out in blocks of getBlockSizeForWrite() bytes,
 * one block a poll.
 */
public abstract class InstrumentAsyncContinuous extends InstrumentAsync {

    protected static final int CONTINUOUS = 0;
    protected static final int MANUAL = 1;
    protected static final String[] RA_MODES = {"continuous", "manual"};

    /** The values of the properties Terminator, ReadAsyncMode and BytesAvailableFcnMode. */
    protected static final Object[] TermVals = {new Double(0), new Double(127)};
    protected static final String[] AsyncVals = RA_MODES;
    protected static final String[] dModeVals = {"terminator", "byte"};

    protected int readAsyncMode = CONTINUOUS;

    /** The (first) terminator character, its one or two characters, and them as a string. */
    protected int terminator = LINEFEED;
    protected byte char0 = LINEFEED;
    protected byte char1 = 0;
    protected int tlength = 1;
    protected String terminatorChar = String.valueOf(LINEFEED);

    /** The terminators in the data the last poll moved into the input buffer. */
    protected int numOfTerminatorsFound = 0;

    public void setReadAsyncMode(int mode) {
        readAsyncMode = mode;
        postPropertyChangedEvent("ReadAsyncMode", RA_MODES[readAsyncMode]);
    }

    public int getReadAsyncMode() {
        return readAsyncMode;
    }

    /** Sets the terminator (a code, an ASCII name, or a pair such as "CR/LF" where allowed). */
    public void setTerminator(MLArrayRef value) throws TMException {
        int[] codes = getTerminatorInteger(value);
        if (status == OPEN)
            setHardwareTerminator(codes[0]);
        terminator = codes[0];
        tlength = codes.length;
        char0 = (byte) codes[0];
        char1 = tlength == 2 ? (byte) codes[1] : 0;
        terminatorChar = tlength == 2 ? "" + (char) codes[0] + (char) codes[1] : String.valueOf((char) codes[0]);
        displayTerminator = tlength == 2
            ? ASCIITableConverter.toName(codes[0]) + "/" + ASCIITableConverter.toName(codes[1])
            : ASCIITableConverter.toName(codes[0]);
        if (terminatorObject != null)
            terminatorObject.dispose();
        terminatorObject = value;
        postPropertyChangedEvent("Terminator", displayTerminator);
    }

    public String getTerminator() {
        return displayTerminator;
    }

    protected boolean supportReadAsyncMode() {
        return true;
    }

    /** Continuous: while the input buffer has room; manual: while readasync has bytes to read. */
    protected boolean okToPollRead() {
        if (readAsyncMode == CONTINUOUS)
            return inputBufferSize - getBytesAvailable() > 0;
        return readAsyncCount > 0;
    }

    public void pollingRead() {
        if (readAsyncMode == MANUAL)
            super.pollingRead();
        else
            readBinaryFromHardwareAsync(0);
    }

    /** Queues the read of what has arrived (at most count bytes when count is positive). */
    protected int readBinaryFromHardwareAsync(int count) {
        queueAction(READASYNCMODE_ACTION);
        queueAction(count);
        return getSuccessValue();
    }

    /**
     * Moves what has arrived (at most count bytes when positive, and what fits) into the input
     * buffer; a readasync (one byte a poll) ends at its count or a terminator. The data is in the
     * buffer, so nothing is returned.
     */
    protected byte[] readAsynchronousDataFromHardware(int count) throws TMException {
        numOfTerminatorsFound = 0;
        int n = Math.min(getBytesAvailableFromHardware(), inputBufferSize - getBytesAvailable());
        if (count > 0)
            n = Math.min(n, count);
        byte[] data = n > 0 ? readBytes(readAsyncMode == MANUAL ? 1 : n) : null;
        if (data == null || data.length == 0) {
            setCompletedAction(false);
            return null;
        }
        addToInputBuffer(data, data.length);
        if (readAsyncMode == MANUAL) {
            readAsyncCount -= data.length;
            if (readAsyncCount <= 0 || numOfTerminatorsFound > 0) {
                readAsyncCount = 0;
                readAsyncStartTime = nanoBadTime();
                updateReadTransferStatus(false);
            }
        }
        return null;
    }

    /** Adds data to the input buffer, a block ending at each terminator. */
    protected void addToInputBuffer(byte[] data, int length) {
        byte previous = inputBuffer.getLastByte();
        int start = 0;
        for (int i = 0; i < length; i++) {
            if (isTerminatorAt(previous, data[i])) {
                numOfTerminatorsFound++;
                inputBuffer.addData(data, 1, null, start, i + 1 - start);
                start = i + 1;
            }
            previous = data[i];
        }
        if (start < length)
            inputBuffer.addData(data, 0, null, start, length - start);
    }

    /** Whether current, after previous, ends the terminator. */
    protected boolean isTerminatorAt(byte previous, byte current) {
        return tlength == 1 ? current == char0 : previous == char0 && current == char1;
    }

    protected int okToGenerateTerminatorBytesAvailableEvent(byte[] data) {
        return numOfTerminatorsFound;
    }

    protected boolean isReadAsyncOperationComplete(int size, int precision) {
        if (getBytesAvailable() >= size || (precision == ASCII && inputBuffer.isReadComplete(1, 1)))
            return true;
        return readAsyncMode == MANUAL && readAsyncCount == 0;
    }

    protected int getAsyncActionType(int action, int count) {
        return action;
    }

    protected void verifyReadOperation() throws TMException {
        if (readAsyncMode == CONTINUOUS)
            displayError("An asynchronous read cannot be started while ReadAsyncMode is continuous.");
        if (transferStatus == READ || transferStatus == READWRITE)
            displayError("An asynchronous read is already in progress.");
        transferStatus = transferStatus == WRITE ? READWRITE : READ;
    }

    protected void verifyWriteOperation(int mode) throws TMException {
        if (transferStatus == WRITE || transferStatus == READWRITE)
            displayError("An asynchronous write is already in progress.");
    }

    /** Queues the asynchronous write of data, from its first byte. */
    protected int writeBinaryToHardwareAsync(byte[] data) {
        dataToWriteAsync = data;
        asyncWriteFlag = true;
        queueAction(WRITEASYNC_ACTION);
        queueAction(0);
        return getSuccessValue();
    }

    /** Writes the block of the asynchronous write at offset; at its end the write is done. */
    protected void writeAsyncData(int offset) {
        byte[] data = dataToWriteAsync;
        if (data == null)
            return;
        int n = Math.min(getBlockSizeForWrite(), data.length - offset);
        int result = writeAsyncDataToHardware(offset, n);
        if (result >= getSuccessValue() && offset + n < data.length) {
            queueAction(WRITEASYNC_ACTION);
            queueAction(offset + n);
            return;
        }
        dataToWriteAsync = null;
        bytesToOutput = 0;
        if (result >= getSuccessValue())
            valuesSent += valuesToOutput;
        cleanupWriteAsync();
        asyncWriteFlag = false;
        updateWriteTransferStatus(false);
        if (result < getSuccessValue())
            executeErrorEvent(Calendar.getInstance(), getErrorMessageFromHardware(result));
    }

    /** Stops the asynchronous write under way. */
    protected void hardwareFlushOutput() throws TMException {
        dataToWriteAsync = null;
        asyncWriteFlag = false;
    }

    protected void hardwareStopAsync() throws TMException {
        hardwareFlushOutput();
    }

    protected Object[] readAsciiFromHardware(int size, double timeout) throws Exception {
        byte[] data = readFromHardware(size, timeout, true);
        if (data == null)
            return new Object[] {new Integer(getReadTimeoutErrorCode())};
        String text = new String(data);
        return new Object[] {text, InputBuffer.REASONS[text.endsWith(terminatorChar) ? 1 : 0]};
    }

    protected Object[] readBinaryFromHardware(int size, double timeout) throws Exception {
        byte[] data = readFromHardware(size, timeout, false);
        if (data == null)
            return new Object[] {new Integer(getReadTimeoutErrorCode())};
        return new Object[] {data, new Integer(data.length)};
    }

    /**
     * Reads the hardware until size bytes or (toTerminator) the terminator; null when the timeout
     * comes first (what came is then left in the input buffer).
     */
    private byte[] readFromHardware(int size, double timeout, boolean toTerminator) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long start = currentNanoTicTime();
        byte previous = 0;
        while (out.size() < size) {
            if (nanoTicTimeout(start, timeout)) {
                addToInputBuffer(out.toByteArray(), out.size());
                return null;
            }
            int n = Math.min(getBytesAvailableFromHardware(), toTerminator ? 1 : size - out.size());
            byte[] data = n > 0 ? readBytes(n) : null;
            if (data == null || data.length == 0) {
                Thread.sleep(SLEEPTIME);
                continue;
            }
            out.write(data, 0, data.length);
            if (toTerminator && isTerminatorAt(previous, data[0]))
                break;
            previous = data[0];
        }
        return out.toByteArray();
    }

    protected String removeTerminator(String data) {
        return data.endsWith(terminatorChar) ? data.substring(0, data.length() - terminatorChar.length()) : data;
    }

    protected String getAsciiMessage(String data) {
        return data.replace(String.valueOf(LINEFEED), terminatorChar);
    }

    protected String getAsciiMessage(Object[] data) {
        return getAsciiMessage(join(data));
    }

    protected String getTimeoutMessage(int size, int precision) {
        if (precision == BINARY)
            return "The specified amount of data was not returned within the Timeout period.";
        return size == 0 ? "A timeout occurred before the Terminator was reached."
            : "A timeout occurred before the Terminator was reached or SIZE values were available.";
    }

    protected String wasAsciiReadSuccessful(String data, int size, int reason) {
        if (reason != 0 || (size != 0 && data.length() == size))
            return "";
        if (size == 0 && data.length() == inputBufferSize)
            return "The input buffer was filled before the Terminator was reached.";
        return getTimeoutMessage(size, ASCII);
    }

    protected String wasBinaryReadSuccessful(int count, int requested, String message, int reason) {
        return count >= requested ? "" : getTimeoutMessage(requested, BINARY);
    }

    /** The bytes an asynchronous write sends at a time. */
    protected int getBlockSizeForWrite() {
        return outputBufferSize;
    }

    /** Sets the terminator on the hardware, when it has one. */
    protected abstract void setHardwareTerminator(int terminator) throws TMException;

    /** The terminator's codes (one, or two for a pair) from the value the host set. */
    protected abstract int[] getTerminatorInteger(MLArrayRef value) throws TMException;

    /** Writes length bytes of dataToWriteAsync from offset; a result below getSuccessValue() is an error. */
    protected abstract int writeAsyncDataToHardware(int offset, int length);

    /** Ends an asynchronous write (its OutputEmpty event). */
    protected abstract void cleanupWriteAsync();

    /** The bytes that have arrived and can be read without waiting. */
    protected abstract int getBytesAvailableFromHardware();

    /** Up to count of the bytes that have arrived, or null. */
    protected abstract byte[] readBytes(int count);

    /** The error code of a synchronous read that timed out. */
    protected abstract int getReadTimeoutErrorCode();
}
