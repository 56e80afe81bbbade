package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * The write layer of all instrument objects, between Instrument and InstrumentReader: formatted
 * (fprintf), binary (fwrite) and binblock (binblockwrite) writes, synchronous or asynchronous. A
 * synchronous write goes to the hardware at once; an asynchronous one waits in the output vector
 * (its precision, then its data) until the poller hands it to the hardware, and counts in
 * BytesToOutput until then. Each transport implements the hardware calls.
 */
public abstract class InstrumentWriter extends Instrument {

    /** The terminator as the host last set it. */
    protected MLArrayRef terminatorObject = new MLArrayRef(4);

    /** The terminator as the object displays it. */
    protected String displayTerminator = "LF";

    /** Whether the data the hardware is writing is an asynchronous write. */
    protected boolean asyncWriteFlag = false;

    /** The bytes of the asynchronous write under way. */
    protected byte[] dataToWriteAsync = null;

    /** The precision of the last binary write. */
    protected int datatype = MCHAR;

    /** The bytes of the synchronous write under way that are not out yet. */
    protected int localBytesToOutput = 0;

    private final Vector<Object> outputVector = new Vector<Object>();

    public final void setBytesToOutput(int value) throws TMException {
        displayError(createReadOnlyPropertyError("BytesToOutput"));
    }

    public final int getBytesToOutput() {
        return bytesToOutput;
    }

    public void setOutputBufferSize(int size) throws TMException {
        if (status == OPEN)
            displayError("OutputBufferSize cannot be set while OBJ is open.");
        if (size < 1)
            displayError("OutputBufferSize must be greater than 0.");
        outputBufferSize = size;
        postPropertyChangedEvent("OutputBufferSize", new Integer(outputBufferSize));
    }

    public int getOutputBufferSize() {
        return outputBufferSize;
    }

    /** Writes the formatted command (the host formats it, "\n" standing for the terminator). */
    public final void fprintf(String command, int mode) throws TMException {
        verifyObjectState();
        write(getAsciiMessage(command), MCHAR, mode);
    }

    /** Writes the formatted command given in pieces. */
    public final void fprintf(Object[] command, int mode) throws TMException {
        verifyObjectState();
        write(getAsciiMessage(command), MCHAR, mode);
    }

    /** Writes the values of data (an array or one value) in the precision. */
    public final void fwrite(Object data, int precision, int mode) throws TMException {
        verifyObjectState();
        write(data, precision, mode);
    }

    /**
     * Writes data as an IEEE 488.2 binblock after header: "#", the number of digits of the byte
     * count, the byte count, then the values' bytes in the object's ByteOrder.
     */
    public final void binblockwrite(Object data, int precision, String header, int mode) throws TMException {
        verifyObjectState();
        byte[] values = platformByteOrder != byteOrder ? BinarySwapBytes.breakdownToBytesAndSwap(data, precision)
            : BinarySwapBytes.breakdownToBytes(data, precision);
        String count = String.valueOf(values.length);
        byte[] head = (header + "#" + count.length() + count).getBytes();
        byte[] block = new byte[head.length + values.length];
        System.arraycopy(head, 0, block, 0, head.length);
        System.arraycopy(values, 0, block, head.length, values.length);
        write(block, MINT8, mode);
    }

    private void write(Object data, int precision, int mode) throws TMException {
        int count = data instanceof String ? ((String) data).length()
            : data.getClass().isArray() ? Array.getLength(data) : 1;
        if (mode == ASYNCHRONOUS && !supportsAsynchronousOperations())
            displayError("Asynchronous operations are not supported by OBJ.");
        verifyWriteOperation(mode);
        if (count * DATASIZE[precision] > outputBufferSize - bytesToOutput)
            displayError("The number of bytes written must be less than or equal to OutputBufferSize-BytesToOutput.");

        if (mode == ASYNCHRONOUS) {
            synchronized (outputVector) {
                outputVector.addElement(new Integer(precision));
                outputVector.addElement(data);
            }
            bytesToOutput += count * DATASIZE[precision];
            updateWriteTransferStatus(true);
            Poller.wakeUpTimer();
        } else {
            int result = data instanceof String ? writeAsciiToHardware((String) data)
                : writeBinaryToHardware(data, count, precision);
            if (result < getSuccessValue())
                displayError(getErrorMessageFromHardware(result));
            valuesSent += count;
        }
        if (data instanceof String)
            writeRawDataToFile((String) data, ">");
        else
            writeRawDataToFile(data, count, precision, ">", "", 0);
    }

    /** Drops the asynchronous writes not yet out. */
    public void flushoutput() throws TMException {
        if (!isvalid())
            displayError(INVALIDOBJ);
        flushOutputVector();
        hardwareFlushOutput();
        bytesToOutput = 0;
        updateWriteTransferStatus(false);
    }

    public boolean dataAvailableOutputVector() {
        return !outputVector.isEmpty();
    }

    public void flushOutputVector() {
        outputVector.removeAllElements();
    }

    /** The precision of the next write waiting (taken before its data). */
    public int getIntFromOutputVector() {
        return ((Integer) outputVector.remove(0)).intValue();
    }

    /** The data of the next write waiting. */
    public Object getObjectFromOutputVector() {
        return outputVector.remove(0);
    }

    /** Marks a write as under way or done, keeping a read under way. */
    protected void updateWriteTransferStatus(boolean writing) {
        boolean reading = transferStatus == READ || transferStatus == READWRITE;
        transferStatus = writing ? (reading ? READWRITE : WRITE) : (reading ? READ : IDLE);
    }

    public boolean supportsAsynchronousOperations() {
        return true;
    }

    /**
     * The message to write: when eosMode includes writing (write, read&write), each linefeed
     * stands for the EOS character.
     */
    protected String getAsciiMessage(String data, int eosMode, int eosCharCode) {
        return eosMode == 2 || eosMode == 3 ? data.replace(LINEFEED, (char) eosCharCode) : data;
    }

    protected String getAsciiMessage(Object[] data, int eosMode, int eosCharCode) {
        return getAsciiMessage(join(data), eosMode, eosCharCode);
    }

    /** The pieces of a message as one string. */
    protected static String join(Object[] data) {
        StringBuilder s = new StringBuilder();
        for (Object piece : data) {
            s.append(piece instanceof char[] ? new String((char[]) piece) : String.valueOf(piece));
        }
        return s.toString();
    }

    /** Writes the message; returns its length or an error code below getSuccessValue(). */
    protected abstract int writeAsciiToHardware(String data) throws TMException;

    /** Writes count values of data in the precision; returns the count or an error code. */
    protected abstract int writeBinaryToHardware(Object data, int count, int precision) throws TMException;

    /** Stops the asynchronous write under way. */
    protected abstract void hardwareFlushOutput() throws TMException;

    /** Refuses a write (mode SYNCHRONOUS or ASYNCHRONOUS) the object cannot do now. */
    protected abstract void verifyWriteOperation(int mode) throws TMException;

    /** The message to write, from the formatted command. */
    protected abstract String getAsciiMessage(String data) throws TMException;

    protected abstract String getAsciiMessage(Object[] data) throws TMException;
}
