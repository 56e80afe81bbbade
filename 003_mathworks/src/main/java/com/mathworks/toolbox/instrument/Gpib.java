/*
 * Holds the GPIB addressing and termination settings shared by the GPIB objects and leaves every
 * board call to subclasses through abstract hardware methods. Address setters call displayError
 * when the object is open, then store the value, call updateNameProperties and post a
 * property-changed event. The other setters validate, reach the board through the matching
 * setHardware method only while open, and then store the value. On opening, updatePropsOnOpen
 * replays the stored compare bits, EOS character and EOS mode to the board.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

import java.util.Vector;

/**
 * The GPIB objects: the board and the instrument's addresses, and how reads end (EOI, the EOS
 * character) and writes end (EOI asserted with the last byte, or the EOS character in place of
 * each linefeed). The addresses are fixed while open; the other settings go to the board at once
 * while open and on opening.
 */
public abstract class Gpib extends InstrumentAsync {

    protected static final Object[] AsciiVals = {new Double(0), new Double(255)};
    /**
     * Display names indexed by eosMode: 0 none, 1 read, 2 write, 3 read&write.
     */
    protected static final String[] EOSMVals = {"none", "read", "write", "read&write"};
    protected static final Object[] PadVals = {new Double(0), new Double(30)};
    protected static final String[] dModeVals = {"eosCharCode", "byte"};

    protected int boardIndex = 0;
    protected int primaryAddress = 0;
    protected int secondaryAddress = 0;
    protected int compareBits = 8;
    protected boolean eoiMode = true;
    protected int eosMode = 0;
    /**
     * The default EOS character is the linefeed, shown as "LF"; setEOSCharCode updates the code
     * and its display text together.
     */
    protected int eosCharCode = LINEFEED;
    protected String displayEOSCharCode = "LF";

    public void setBoardIndex(int index) throws TMException {
        if (status == OPEN)
            displayError("BoardIndex " + OPENOBJECT);
        boardIndex = index;
        updateNameProperties();
        postPropertyChangedEvent("BoardIndex", new Integer(boardIndex));
    }

    public int getBoardIndex() {
        return boardIndex;
    }

    public void setPrimaryAddress(int address) throws TMException {
        if (status == OPEN)
            displayError("PrimaryAddress " + OPENOBJECT);
        if (!verifySetRange(address, 0, 30))
            displayError("PrimaryAddress must range between 0 and 30.");
        primaryAddress = address;
        updateNameProperties();
        postPropertyChangedEvent("PrimaryAddress", new Integer(primaryAddress));
    }

    public int getPrimaryAddress() {
        return primaryAddress;
    }

    /** Sets the secondary address: 0 (none) or one of the board's range. */
    public void setSecondaryAddress(int address) throws TMException {
        if (status == OPEN)
            displayError("SecondaryAddress " + OPENOBJECT);
        // Zero skips the range check and means no secondary address; any other value must lie in
        // the subclass's inclusive range, so with {96, 126} the value 100 passes and 50 fails.
        int[] valid = getValidSecondaryAddress();
        if (address != 0 && !verifySetRange(address, valid[0], valid[1]))
            displayError("SecondaryAddress must be 0 or range between " + valid[0] + " and " + valid[1] + ".");
        secondaryAddress = address;
        updateNameProperties();
        postPropertyChangedEvent("SecondaryAddress", new Integer(secondaryAddress));
    }

    public int getSecondaryAddress() {
        return secondaryAddress;
    }

    public void setCompareBits(int bits) throws TMException {
        int[] valid = getValidCompareBits();
        // Only the first and last entries bound the check, so with the default {7, 8} both 7 and 8
        // are accepted.
        if (!verifySetRange(bits, valid[0], valid[valid.length - 1]))
            displayError("CompareBits could not be set to the specified value.");
        if (status == OPEN)
            setHardwareCompareBits(bits);
        compareBits = bits;
        postPropertyChangedEvent("CompareBits", new Integer(compareBits));
    }

    public int getCompareBits() {
        return compareBits;
    }

    /** The numbers of EOS character bits the board compares. */
    protected int[] getValidCompareBits() {
        return new int[] {7, 8};
    }

    public void setEOIMode(boolean mode) throws TMException {
        if (status == OPEN)
            setHardwareEOIMode(mode);
        eoiMode = mode;
        postPropertyChangedEvent("EOIMode", bool2OnOff(eoiMode));
    }

    public boolean getEOIMode() {
        return eoiMode;
    }

    public void setEOSMode(int mode) throws TMException {
        if (status == OPEN)
            setHardwareEOSMode(mode);
        eosMode = mode;
        // eosMode indexes EOSMVals, so only modes 0 to 3 can be displayed.
        postPropertyChangedEvent("EOSMode", EOSMVals[eosMode]);
    }

    public int getEOSMode() {
        return eosMode;
    }

    /** Sets the EOS character (a code from 0 to 255 or an ASCII name). */
    public void setEOSCharCode(Object value) throws TMException {
        // Converts first, so a bad name or a value outside 0 to 255 throws before anything
        // changes.
        int code = ASCIITableConverter.convertEOSObjectToInt(value);
        if (status == OPEN)
            setHardwareEOSChar(code);
        eosCharCode = code;
        // Codes below 128 show as names, 10 as "LF", 65 as "A", 127 as "DEL"; higher codes show as
        // numbers, 200 as "200".
        displayEOSCharCode = code < 128 ? ASCIITableConverter.toName(code) : String.valueOf(code);
        postPropertyChangedEvent("EOSCharCode", displayEOSCharCode);
    }

    public String getEOSCharCode() {
        return displayEOSCharCode;
    }

    /** Sends the Group Execute Trigger to the instrument. */
    public void trigger() throws TMException {
        // The state check comes first, so the bus command is sent only when it returns normally.
        verifyObjectState();
        hardwareGPIBTrigger();
    }

    /** Clears the instrument. */
    public void clrdevice() throws TMException {
        verifyObjectState();
        hardwareGPIBClear();
    }

    protected void updatePropsOnOpen() throws Exception {
        // Replays the settings stored while closed, since the setters reach the board only while
        // open.
        setHardwareCompareBits(compareBits);
        setHardwareEOSChar(eosCharCode);
        setHardwareEOSMode(eosMode);
    }

    public Object[] getNonDefaultPVPairs() {
        // Extends the inherited pairs with the GPIB settings in their display forms: on/off, the
        // EOS mode name and the EOS character text.
        Vector<Comparable<?>> pvPairs = getPVPairs();
        addPVPair(pvPairs, "CompareBits", compareBits);
        addPVPair(pvPairs, "EOIMode", bool2OnOff(eoiMode));
        addPVPair(pvPairs, "EOSCharCode", displayEOSCharCode);
        addPVPair(pvPairs, "EOSMode", EOSMVals[eosMode]);
        addPVPair(pvPairs, "SecondaryAddress", secondaryAddress);
        return pvPairs.toArray();
    }

    /** The display of the object's addresses and state, after its heading. */
    protected String gpibDisplay() {
        return "   Communication Address " + LINESEP
            + "      BoardIndex:         " + boardIndex + LINESEP
            + "      PrimaryAddress:     " + primaryAddress + LINESEP
            + "      SecondaryAddress:   " + secondaryAddress + LINESEP + LINESEP
            + "   Communication State " + LINESEP
            + "      Status:             " + STATUS_ENUM[status] + LINESEP
            + "      RecordStatus:       " + RECORD_STATUS_ENUM[bool2int(recordStatus)] + LINESEP + LINESEP
            + "   Read/Write State  " + LINESEP
            + "      TransferStatus:     " + TRANSFER_STATUS_ENUM[transferStatus] + LINESEP
            + "      BytesAvailable:     " + bytesAvailable + LINESEP
            + "      ValuesReceived:     " + getValuesReceived() + LINESEP
            + "      ValuesSent:         " + getValuesSent() + LINESEP + " " + LINESEP;
    }

    protected void hardwareFlushInput() {
        // reads go to the board; nothing waits on this side
    }

    protected String getAsciiMessage(String data) {
        // Passes the current EOS mode and character to the inherited overload, as do the next two
        // methods.
        return getAsciiMessage(data, eosMode, eosCharCode);
    }

    protected String getAsciiMessage(Object[] data) {
        return getAsciiMessage(data, eosMode, eosCharCode);
    }

    protected String removeTerminator(String data) {
        return removeTerminator(data, eosMode, eosCharCode);
    }

    protected int writeBinaryToHardware(Object data, int count, int precision) {
        // Swaps only when the object's byte order differs from the platform's;
        // BinarySwapBytes.swap works on a copy of an array, so the caller's data stays unchanged.
        if (platformByteOrder != byteOrder)
            data = BinarySwapBytes.swap(data, precision, count);
        return writeBytes(data, count, precision);
    }

    /** One BytesAvailable event when the data read ends on the EOS character. */
    protected int okToGenerateTerminatorBytesAvailableEvent(byte[] data) {
        // Masking with 0xff compares the last byte unsigned, so a byte of 0xC8 matches EOS code
        // 200 rather than -56; null or empty data gives 0.
        return data != null && data.length > 0 && (data[data.length - 1] & 0xff) == eosCharCode ? 1 : 0;
    }

    /** Whether reads end on the EOS character (EOSMode read or read&write). */
    private boolean readsEOS() {
        return eosMode == 1 || eosMode == 3;
    }

    protected String wasAsciiReadSuccessful(String data, int size, int reason) {
        String ends = "the EOI line was asserted" + (readsEOS() ? " or the EOSCharCode was detected" : "");
        // With size 0 the read runs to a terminator, and a message appears only when reason is 0
        // and the data filled the input buffer; an empty string means success.
        if (size == 0)
            return reason == 0 && data.length() == inputBufferSize ? "The input buffer was filled before " + ends + "." : "";
        // With a size, a length other than it, such as 6 of 10, means EOI ended the read early.
        return data.length() != size ? "The EOI line was asserted before SIZE values were available." : "";
    }

    protected String wasBinaryReadSuccessful(int count, int requested, String message, int reason) {
        // A message already produced takes precedence over the count check.
        if (!message.equals(""))
            return message;
        return count < requested ? "The EOI line was asserted before SIZE values were available." : "";
    }

    protected String getTimeoutMessage(int size, int precision) {
        String ends = "the EOI line was asserted" + (readsEOS() ? " or the EOSCharCode was detected" : "");
        // With EOSMode read and size 0 this gives "A timeout occurred before the EOI line was
        // asserted or the EOSCharCode was detected."
        return "A timeout occurred before " + ends + (size == 0 ? "." : " or SIZE values were available.");
    }

    protected abstract void updateNameProperties();

    protected abstract void setHardwareCompareBits(int bits) throws TMException;

    protected abstract void setHardwareEOIMode(boolean mode) throws TMException;

    protected abstract void setHardwareEOSChar(int code) throws TMException;

    protected abstract void setHardwareEOSMode(int mode) throws TMException;

    /** The lowest and highest secondary address. */
    protected abstract int[] getValidSecondaryAddress();

    /** Whether another open object uses the same board and addresses. */
    protected abstract boolean isInUse();

    protected abstract void hardwareGPIBTrigger() throws TMException;

    protected abstract void hardwareGPIBClear() throws TMException;

    /** Writes count values of data in the precision; returns the board's result. */
    protected abstract int writeBytes(Object data, int count, int precision);
}
