/*
 * Models an instrument reached through the visaobj wrapper, keeping property values in fields and
 * sending them to the hardware, with the inherited handle, once the object is open. Most writable
 * setters follow one pattern: while status is CLOSED they only store the value; otherwise they
 * call a setHardware method first and store the value only if that call does not throw, then post
 * a property-changed event. Read-only properties report through displayError, and
 * getPropertyValuesUponConnecting refreshes memory base, size, space and slot from the hardware.
 * The memory methods share address, mappedMemorySize and mappedMemorySpace, which memmap sets and
 * memunmap clears. The async read and write calls record their ids so that stopping or flushing
 * can cancel the right transfer.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

abstract public class Vxi extends InstrumentAsync {

  /**
   * Every hardware call in this class goes through this object, always passing the inherited
   * handle as the first argument.
   */
  protected VISA visaobj;

  protected String alias = "";
  protected int chassisIndex = 0;
  protected int compareBits = 8;
  protected boolean eoiMode = true;
  /**
   * The three EOS fields change together in setEOSCharCode: the int feeds terminator checks and
   * message helpers, the array holds the same code cast to one byte, and the Object keeps the
   * value exactly as the caller passed it.
   */
  protected int eosCharCode = 10; // Stored as int
  protected byte[] eosCharByteArray = new byte[1]; // Stored as byte
  protected Object eosCharCodeObject = "LF"; // Stored as Object so it can
  // return LF in getter function
  protected int eosMode = 0;
  /**
   * Holds the address returned by MapAddress in memmap; mempeek and mempoke pass it with each
   * offset.
   */
  protected long address = 0;
  protected int logicalAddress = 0;
  /**
   * A nonzero value marks memory as mapped: memmap refuses to map again while it is set, and
   * memunmap resets it to 0.
   */
  protected int mappedMemorySize = 0;
  /**
   * Stored as the space argument minus one so it can index ADDRESS_SPACE_DESC directly; space 1
   * gives "A16".
   */
  protected int mappedMemorySpace = 0;
  protected String mappedMemoryBase = "0H";
  protected int memoryIncrement = 1;
  protected int memorySize = 0;
  protected int memorySpace = 0;
  protected String memoryBase = "0H";
  protected String rsrcName = "";
  protected int slot = 0;
  /**
   * useAlias makes setChassisIndex and setLogicalAddress report an error before changing anything
   * else.
   */
  protected String visaName;
  protected boolean useAlias;

  /**
   * Filled by ObjectHardwareInfo; its six slots are addressed by the ADAPTOR_DLL_NAME through
   * VENDOR_DRIVER_VERSION constants and named, in the same order, by HWINFO_FIELDS.
   */
  protected Object[] info = new Object[6];

  /**
   * EOS Modes
   */
  protected static final int NONE = 0;
  protected static final int READ = 1;

  /**
   * Indexed by eosMode, so only the values 0 to 3 can be shown in the property-changed event.
   */
  protected static final String[] EOSMODES = { "none", "read",
    "write", "read&write" };

  /**
   * MemoryIncrement
   */
  protected static final int FIFO = 0;
  protected static final int BLOCK = 1;

  /**
   * Indexed by memoryIncrement, where 0 gives "FIFO" and 1 gives "block".
   */
  protected static final String[] MEMINC = { "FIFO", "block" };

  /**
   * MemorySpace
   */
  protected static final int A16 = 0;
  protected static final int A16_A24 = 1;
  protected static final int A16_A32 = 2;

  /**
   * Property identifiers passed to the VISA wrapper
   */
  protected static final int EOIMODE = 200;
  protected static final int EOSMODE = 201;
  protected static final int INTERRUPTACTION = 202;
  protected static final int TIMEOUT = 203;
  protected static final int TRIGGERACTION = 204;
  protected static final int TRIGGERLINE = 205;
  protected static final int MEMORY_BASE = 206;
  protected static final int MEMORY_SIZE = 207;
  protected static final int MEMORY_SPACE = 208;
  protected static final int SLOT = 209;
  protected static final int BOARDINDEX = 210;
  protected static final int PRIMARY_ADDRESS = 211;
  protected static final int SECONDARY_ADDRESS = 212;
  protected static final int MEMORY_INCREMENT = 213;

  /**
   * Each id is replaced only when an async start returns a nonnegative id, so a failed start
   * leaves the previous id in place.
   */
  protected int readId = 0;
  protected int writeId = 0;
  /**
   * Saved by hardwareStopAsync and hardwareFlushOutput before stopping, so getAsyncActionType can
   * still tell what was running after transferStatus changes.
   */
  protected int oldTransferStatus = IDLE;

  /**
   * Returned as is by supportsAsynchronousOperations.
   */
  protected boolean objectPolls = false;

  protected static final int ADAPTOR_DLL_NAME = 0;
  protected static final int ADAPTOR_DLL_VERSION = 1;
  protected static final int ADAPTOR_NAME = 2;
  protected static final int VENDOR_DRIVER_NAME = 3;
  protected static final int VENDOR_DRIVER_DESCRIPTION = 4; 
  protected static final int VENDOR_DRIVER_VERSION = 5;

  /**
   * The order matches the info index constants, so HWINFO_FIELDS[i] names info[i].
   */
  protected static final String[] HWINFO_FIELDS = { "adaptordllname", "adaptordllversion", 
      "adaptorname", "vendordllname", "vendordriverdescription", "vendordriverversion" };

  /**
   * Indexed by the memory space minus one: memread and memwrite use space - 1, while mempeek and
   * mempoke use mappedMemorySpace.
   */
  protected static final String[] ADDRESS_SPACE_DESC = {"A16", "A24", "A32"};
  
  protected static final int SUCCESS = 0;

  /**
   * Called right after the chassis index or logical address changes, so a subclass can rebuild the
   * name properties from the new values.
   */
  abstract void updateNameProperties();

  abstract char spoll(int mode) throws TMException;

  public void setAlias(String value) throws TMException {
    displayError(createReadOnlyPropertyError("Alias"));
  }

  public String getAlias() {
    return alias;
  }

  /**
   * Alias and open-state checks report through displayError; the value is then stored, the name
   * properties are rebuilt and the event is posted, in that order.
   */
  public void setChassisIndex(int index) throws TMException {
    if (useAlias)
      displayError("ChassisIndex cannot be set for a VISA object that has an alias.");
    if (status == OPEN)
      displayError("ChassisIndex cannot be set while OBJ is open.");
    chassisIndex = index;
    updateNameProperties();
    postPropertyChangedEvent("ChassisIndex", new Integer(chassisIndex));
  }

  public final int getChassisIndex() {
    return chassisIndex;
  }

  /**
   * Holds 8, the only CompareBits value that setCompareBits accepts without reporting an error.
   */
  static protected final Object[] comVals = { new Double(8) };

  public final void setCompareBits(int bits) throws TMException {
    if (bits != 8) {
      displayError("CompareBits could not be set to the specified value.");
    }
    compareBits = bits;
    postPropertyChangedEvent("CompareBits", new Integer(compareBits));
  }

  public final int getCompareBits() {
    return compareBits;
  }

  /**
   * When the object is open the hardware is set first, and eoiMode changes only if that call does
   * not throw; any exception is passed to displayError by its message.
   */
  public final void setEOIMode(boolean mode) throws TMException {
    if (status == CLOSED) { // Disconnected
      eoiMode = mode;
      postPropertyChangedEvent("EOIMode", bool2OnOff(eoiMode));
    } else {
      try {
        setHardwareEOIMode(mode);
        eoiMode = mode;
        postPropertyChangedEvent("EOIMode", bool2OnOff(eoiMode));
      } catch (Exception e) {
        displayError(e.getMessage());
      }
    }
  }

  /**
   * The boolean goes to the hardware as an int under the EOIMODE identifier.
   */
  protected void setHardwareEOIMode(boolean mode) throws TMException {
    visaobj.setProperty(handle, EOIMODE, bool2int(mode));
  }

  public final boolean getEOIMode() {
    return eoiMode;
  }

  static protected final String[] dModeVals = { "eosCharCode", "byte" };
  /**
   * The bounds 0 and 255 cover every value of one unsigned byte, the range an EOS character code
   * can take.
   */
  static protected final Object[] eosCVals = { new Double(0.0), new Double(
      255.0) };
  static protected final Object[] AsciiVals = { eosCVals };

  public final void setEOSCharCode(Object value) throws TMException {
    // The value is converted before any field is touched, so a conversion that throws leaves all
    // three EOS fields as they were.
    int newEOSCharCode = ASCIITableConverter.convertEOSObjectToInt(value);

    if (status == CLOSED) { // Disconnected
      eosCharCode = newEOSCharCode;
      // Codes from 128 to 255 become negative bytes here; for example 200 is stored as -56, and
      // masking with 0xFF turns it back into 200.
      eosCharByteArray[0] = (byte)eosCharCode;
      eosCharCodeObject = value;
    } else {
      try {
        // If the hardware call throws, none of the three EOS fields is updated.
        setHardwareEOSChar(newEOSCharCode);
        eosCharCode = newEOSCharCode;
        eosCharByteArray[0] = (byte)eosCharCode;
        eosCharCodeObject = value;
      } catch (Exception e) {
        displayError(e.getMessage());
      }
    }
  }

  protected void setHardwareEOSChar(int code) throws TMException {
    // The hardware call takes both the character and the mode, so the current eosMode is sent
    // along with the new code.
    visaobj.setHardwareEOSChar(handle, EOSMODE, code, eosMode);
  }

  public final Object getEOSCharCode() {
    return eosCharCodeObject;
  }

  static protected final String[] EOSMVals = { "none", "read", "write",
    "read&write" };

  /**
   * The mode is written to the hardware before eosMode changes, so a failure leaves the old mode
   * in place and posts no event.
   */
  public final void setEOSMode(int mode) throws TMException {
    if (status == CLOSED) { // Disconnected
      eosMode = mode;
      // mode must be 0 to 3 to index EOSMODES.
      postPropertyChangedEvent("EOSMode", EOSMODES[eosMode]);
    } else {
      try {
        setHardwareEOSMode(mode);
        eosMode = mode;
        postPropertyChangedEvent("EOSMode", EOSMODES[eosMode]);
      } catch (Exception e) {
        displayError(e.getMessage());
      }
    }
  }

  protected void setHardwareEOSMode(int mode) throws TMException {
    // The current eosCharCode is sent with the new mode because the hardware call needs both
    // values.
    visaobj.setHardwareEOSMode(handle, EOSMODE, mode, eosCharCode);
  }

  public final int getEOSMode() {
    return eosMode;
  }

  public void setLogicalAddress(int newAddress) throws TMException {
    if (useAlias)
      displayError("LogicalAddress cannot be set for a VISA object that has an alias.");
    if (status == OPEN)
      displayError("LogicalAddress cannot be set while OBJ is open.");
    logicalAddress = newAddress;
    updateNameProperties();
    postPropertyChangedEvent("LogicalAddress", new Integer(logicalAddress));
  }

  public int getLogicalAddress() {
    return logicalAddress;
  }

  public void setMappedMemoryBase(String value) throws TMException {
    displayError(createReadOnlyPropertyError("MappedMemoryBase"));
  }

  public String getMappedMemoryBase() {
    return mappedMemoryBase;
  }

  public void setMappedMemorySize(int value) throws TMException {
    displayError(createReadOnlyPropertyError("MappedMemorySize"));
  }

  public int getMappedMemorySize() {
    return mappedMemorySize;
  }

  public void setMemoryBase(String value) throws TMException {
    displayError(createReadOnlyPropertyError("MemoryBase"));
  }

  protected void getHardwareMemoryBase() throws TMException {
    int value = visaobj.getProperty(handle, MEMORY_BASE);

    // The base is formatted as hex with an H suffix; a value of 4096 becomes "1000H".
    memoryBase = Integer.toHexString(value) + "H";
  }

  public String getMemoryBase() {
    return memoryBase;
  }

  public void setMemoryIncrement(int increment) throws TMException {
    if (status == CLOSED) { // Disconnected
      memoryIncrement = increment;
      // increment must be 0 or 1 to index MEMINC.
      postPropertyChangedEvent("MemoryIncrement", MEMINC[memoryIncrement]);
    } else {
      try {
        setHardwareMemoryIncrement(increment);
        memoryIncrement = increment;
        postPropertyChangedEvent("MemoryIncrement", MEMINC[memoryIncrement]);
      } catch (Exception e) {
        displayError(e.getMessage());
      }
    }
  }

  protected void setHardwareMemoryIncrement(int increment) throws TMException {
    visaobj.setProperty(handle, MEMORY_INCREMENT, increment);
  }

  public int getMemoryIncrement() {
    return memoryIncrement;
  }

  public void setMemorySize(int value) throws TMException {
    displayError(createReadOnlyPropertyError("MemorySize"));
  }

  protected void getHardwareMemorySize() throws TMException {
    memorySize = visaobj.getProperty(handle, MEMORY_SIZE);
  }

  public int getMemorySize() {
    return memorySize;
  }

  public void setMemorySpace(int value) throws TMException {
    displayError(createReadOnlyPropertyError("MemorySpace"));
  }

  protected void getHardwareMemorySpace() throws TMException {
    int value = visaobj.getProperty(handle, MEMORY_SPACE);

    // The hardware space value is shifted down by one, so 1 becomes 0 (A16) and 3 becomes 2
    // (A16/A32).
    memorySpace = value - 1;
  }

  public int getMemorySpace() {
    return memorySpace;
  }

  public void setRsrcName(String value) throws TMException {
    displayError(createReadOnlyPropertyError("RsrcName"));
  }

  public String getRsrcName() {
    return rsrcName;
  }

  public void setSlot(int value) throws TMException {
    displayError(createReadOnlyPropertyError("Slot"));
  }

  protected void getHardwareSlot() throws TMException {
    slot = visaobj.getProperty(handle, SLOT);
  }

  public int getSlot() {
    return slot;
  }

  static protected final String[] MIncVals = new String[] { "block", "FIFO" };

  static protected final String MSpVals[] = { "A16", "A16/A24", "A16/A32" };

  protected void setHardwareTimeout(double seconds) throws TMException {
    visaobj.setHardwareTimeout(handle, seconds, TIMEOUT);
  }

  // Accessor method to query hardware for timeout property and returns value
  // in seconds.
  protected double getHardwareTimeout() {
    // Get returns the timeout in milliseconds, so 2500 becomes 2.5 seconds.
    return visaobj.Get(handle, TIMEOUT) / 1000.0;
  }

  static protected final String[] TranSVals = { "idle", "read", "write" };

  /**
   * Label and value alternate in the array, with the vendor taken from the ADAPTOR_NAME entry of
   * info.
   */
  public String[] getBrowserInfo() {
    return new String[] { "VISA vendor:", (String) info[ADAPTOR_NAME],
        "Chassis index:", String.valueOf(chassisIndex),
        "Logical address:", String.valueOf(logicalAddress) };
  }

  public String getBrowserString() {
    return ("chassis " + chassisIndex + ", logical address " +
        logicalAddress);
  }

  /**
   * Each getter stores its value in a field, so after these four calls memoryBase, memorySize,
   * memorySpace and slot match the hardware.
   */
  protected void getPropertyValuesUponConnecting() throws TMException {
    getHardwareMemoryBase();
    getHardwareMemorySize();
    getHardwareMemorySpace();
    getHardwareSlot();
  }

  protected void hardwareStopAsync() {
    // The status is saved before stopping so getAsyncActionType can still report the stopped
    // transfer; an idle status stops nothing.
    oldTransferStatus = transferStatus;
    switch (transferStatus) {
      case Instrument.READ:
        visaobj.StopAsync(handle, readId);
        break;
      case WRITE:
        visaobj.StopAsync(handle, writeId);
        break;
      default:
        break;
    }
  }

  /**
   * Splits the adaptor library path at its last FILESEP; with "/" as separator, "a/b/c.dll" gives
   * "a/b" and "c.dll". The path must contain FILESEP, or substring(0, -1) throws.
   */
  public final Object[] constructorargs() {
    String arg = (String) info[ADAPTOR_DLL_NAME];
    int index = arg.lastIndexOf(FILESEP);
    Object[] args = new Object[4];

    args[0] = arg.substring(0, index);
    args[1] = arg.substring(index + 1);
    args[2] = rsrcName;
    args[3] = alias;
    return args;
  }

  public final String getConstructor() {
    return ("visa('" + info[ADAPTOR_NAME] + "', '" + rsrcName + "');");
  }

  public String getConstructorDescription() {
    return ("Vendor - " + info[ADAPTOR_NAME] + ", "
        + "Resource Name - " + rsrcName);
  }

  protected void hardwareFlushInput() {
  }

  /**
   * Only a running write is stopped, using writeId; read and idle states leave the hardware alone
   * but still save oldTransferStatus.
   */
  protected void hardwareFlushOutput() throws TMException {
    oldTransferStatus = transferStatus;
    switch (transferStatus) {
      case WRITE:
        visaobj.StopAsync(handle, writeId);
        break;
      default:
        break;
    }
  }

  public String getInstrfindArgs() {
    return ("('Type', '" + type + "', 'RsrcName', '" + rsrcName + "', 'Tag', '" + tag + "');");
  }

  public boolean supportsAsynchronousOperations() {
    return objectPolls;
  }

  protected void verifyWriteOperation(int mode) throws TMException {
    // info[2] is the ADAPTOR_NAME entry of the hardware info.
    visaobj.verifyWriteOperation(mode, (String) info[2], type, transferStatus);
  }

  protected void verifyReadOperation() throws TMException {
    visaobj.verifyReadOperation((String) info[2], type, transferStatus);
    // The status becomes READ only after the read has been verified.
    transferStatus = Instrument.READ;
  }

  public int getAsyncActionType(int actionType, int bytesReceived) {
    int action = actionType;

    // For actionType of 0 the action comes from the live transfer status, then from the status saved at
    // the last stop or flush; -1 means neither showed a read or a write. Other actionType values pass
    // through unchanged.
    if (actionType == 0) {
      // For example, transferStatus IDLE with oldTransferStatus WRITE gives 2.
      if (transferStatus == WRITE)
        action = 2;
      else if (transferStatus == Instrument.READ)
        action = 0;
      else if (oldTransferStatus == WRITE)
        action = 2;
      else if (oldTransferStatus == Instrument.READ)
        action = 0;
      else
        action = -1;
    }
    return action;
  }

  protected String getAsciiMessage(Object[] data) {
    // The current EOS mode and character decide how the message is built.
    return getAsciiMessage(data, eosMode, eosCharCode);
  }

  protected String getAsciiMessage(String data) {
    return getAsciiMessage(data, eosMode, eosCharCode);
  }
  
  /**
   * Any call with false sets the status to IDLE, whatever was running before.
   */
  protected void updateWriteTransferStatus(boolean isWriting) {
    if (isWriting) {
      transferStatus = WRITE;
    } else {
      transferStatus = IDLE;
    }
  }

  protected int writeAsciiToHardware(String data) {
    return visaobj.Write(handle, data, data.length());
  }

  protected int writeBinaryToHardware(Object buffer, int precision,
      int numberOfValues) {
    // Bytes are swapped only when the platform order differs from the configured byteOrder; if
    // swapping throws, -1 is returned and nothing is written.
    if (platformByteOrder != byteOrder) {
      try {
        buffer = BinarySwapBytes.swap(buffer, numberOfValues, precision);
      } catch (Exception e) {
        return -1;
      }
    }

    return visaobj.writeBytes(handle, buffer, precision, numberOfValues);
  }

  public int writeBinaryToHardwareAsync(byte[] bufferToWrite) {
    // The whole array is sent, and a nonnegative id is kept so hardwareStopAsync and
    // hardwareFlushOutput can stop this write.
    int id = visaobj.WriteBinaryByteAsync(handle, bufferToWrite,
        bufferToWrite.length);
    if (id >= 0)
      writeId = id;
    return id;
  }

  protected String removeTerminator(String data) {
    return removeTerminator(data, eosMode, eosCharCode);
  }

  protected Object[] readAsciiFromHardware(int valuesToRead, double timeOutInSeconds) {
    // Only the handle and count reach the wrapper.
    return visaobj.Read(handle, valuesToRead);
  }

  protected Object[] readBinaryFromHardware(int sizeReq, double timeOutInSeconds) {
    return visaobj.ReadBinary(handle, sizeReq, 0);
  }

  public byte[] readAsynchronousDataFromHardware(int count) {
    return visaobj.GetAsyncReadData(handle, count);
  }

  public int readBinaryFromHardwareAsync(int count) {
    // A nonnegative id is kept in readId so hardwareStopAsync can stop this read.
    int id = visaobj.ReadBinaryByteAsync(handle, count);
    if (id >= 0)
      readId = id;
    return id;
  }

  /**
   * Returns 1 only when the last byte equals eosCharCode, and 0 for null or empty data; the mask
   * lets code 200 match a byte stored as -56.
   */
  protected int okToGenerateTerminatorBytesAvailableEvent(byte[] data) {
    if (data == null || data.length == 0)
      return 0;

    // check last byte against EOS Char Code
    if ((data[data.length - 1] & 0xFF) == eosCharCode)
      return 1;
    else
      return 0;
  }

  protected String getErrorMessageFromHardware(int errorCode) {
    return "VISA: " + visaobj.TranslateErrorCode(handle, errorCode);
  }

  protected int getSuccessValue() {
    return SUCCESS;
  }

  /**
   * An empty result means there is nothing to add about how the read ended.
   */
  protected String wasAsciiReadSuccessful(String rawData, int sizeRequested, int reason) {
    String appendMsg = "";
    switch (sizeRequested) {
      case 0:
        // Size 0 means read to the terminator; a full buffer with reason of 0 is reported as an
        // overflow.
        if ((reason == 0) && (rawData.length() == inputBufferSize)) {
          if ((eosMode == READ) || (eosMode == 3)) {
            appendMsg = "The input buffer was filled before the EOI "
              + "line was asserted or the EOSCharCode was detected.";
          } else {
            appendMsg = "The input buffer was filled before the EOI "
              + "line was asserted.";
          }
        }
        break;
      default:
        // A short read ending in the EOS character is credited to that character only when eosMode
        // is 1 or 3; in any other case EOI is given as the cause.
        if (rawData.length() != sizeRequested) {
          if (rawData
              .endsWith(new Character((char) eosCharCode).toString())) {
            if ((eosMode == READ) || (eosMode == 3)) {
              appendMsg = "The EOSCharCode was detected "
                + "before SIZE values were available.";
            } else {
              appendMsg = "The EOI line was asserted before SIZE "
                + "values were available.";
            }
          } else {
            appendMsg = "The EOI line was asserted before SIZE "
              + "values were available.";
          }
        }
    }
    return appendMsg;
  }

  protected String wasBinaryReadSuccessful(int size, int sizeRequested, String msg,
      int reason) {
    // if more fundamental reasons exist why the read was unsuccessful, simply
    // return that reason since they would mask the EosMode method of success
    // detection
    if (!msg.equals("")) {
      return msg;
    }

    // A complete read, where size is at least sizeRequested, returns an empty string.
    if (size < sizeRequested) {
      if ((eosMode == READ) || (eosMode == 3)) {
        return "The EOI line was asserted or the "
          + "EOSCharCode was detected before SIZE values were available.";
      } else {
        return "The EOI line was asserted before SIZE values were available.";
      }
    }
    return "";
  }

  protected String getTimeoutMessage(int sizeRequested, int precision) {
    // A request of 0 reads until the terminator, so only EOI is named; otherwise the message
    // depends on whether eosMode stops reads on the EOS character.
    if (sizeRequested == 0) {
      return "A timeout occurred before the EOI line was asserted.";
    } else {
      if ((eosMode == READ) || (eosMode == 3)) {
        return "A timeout occurred before the EOI line was asserted, "
          + "EOSCharCode was read"
          + LINESEP
          + " or SIZE values were available.";
      } else {
        return "A timeout occurred before the EOI line was asserted or "
          + "SIZE values were available.";
      }
    }
  }

  /**
   * For ["A", "B"] the message lists "A, B." and then adds the support note; the array needs at
   * least one entry, since badPropsList[0] is read unconditionally.
   */
  protected String constrctUpdatePropsOnOpenWarning(String[] badPropsList) {
    String msg = "An error occurred while configuring the following properties: ";
    msg += badPropsList[0];

    for (int i = 1; i < badPropsList.length; ++i) {
      msg += ", " + badPropsList[i];
    }
    msg += "." + LINESEP
    + "The instrument may not support these properties or the values "
    + "they were configured to.";
    return msg;
  }

  /**
   * Fills info through ObjectHardwareInfo, then returns that same array.
   */
  protected Object[] getHwInfoStruct() {
    ObjectHardwareInfo();
    return info;
  }

  protected String[] getHwInfoFields() {
    return HWINFO_FIELDS;
  }

  /**
   * Unlike verifyObjectStateForLowLevel, this throws TMException directly instead of going through
   * displayError.
   */
  protected void verifyObjectState() throws TMException {
    if (!isvalid()) {
      throw (new TMException("Instrument object OBJ is an invalid object."));
    }
    if (status == CLOSED) {
      throw (new TMException("OBJ must be connected to the hardware with FOPEN."));
    }
  }

  // Verify that the object state is valid as well as memory mapped before
  // creating the error message using displayError
  private void verifyObjectStateForLowLevel() throws TMException {
    if (!isvalid())
      displayError("Instrument object OBJ is an invalid object.");
    if (status == CLOSED)
      displayError("OBJ must be connected to the hardware with FOPEN.");
    // mempeek and mempoke use address, which only memmap sets, so a zero mapped size is rejected.
    if (mappedMemorySize == 0)
      displayError("Memory must be mapped with the MEMMAP function.");
  }

  public void clrdevice() throws TMException {
    verifyObjectState();

    // A negative result is a hardware error and is translated into text for displayError.
    int status = visaobj.Clear(handle);

    if (status < 0) {
      displayError("VISA: " + visaobj.TranslateErrorCode(handle, status));
    }
  }

  /**
   * A closed object returns quietly, and an unmapped one is left alone; after an unmap the size
   * and base are reset even if the wrapper reported an error.
   */
  public void memunmap() throws TMException {
    if (!isvalid()) {
      displayError("Instrument object OBJ is an invalid object.");
    }
    if (status == CLOSED) {
      return;
    }
    if (mappedMemorySize != 0) {
      int status = visaobj.UnMapAddress(handle);

      if (status < 0) {
        displayError("VISA: " + visaobj.TranslateErrorCode(handle, status));
      }

      mappedMemorySize = 0;
      mappedMemoryBase = "0H";
    }
  }

  public void memmap(int space, int offset, int size) throws TMException {
    long addr;
    verifyObjectState();

    // Only one mapping is held at a time, so a second memmap without memunmap is reported.
    if (mappedMemorySize != 0) {
      displayError("Memory has been mapped. Type 'instrhelp memmap' for more information.");
    }

    addr = visaobj.MapAddress(handle, space, offset, size);
    // MapAddress signals failure with -1.
    if (addr == -1L) {
      displayError("VISA: Unable to map the specified address space.");
    }
    address = addr;
    // The stored space is shifted down by one to index ADDRESS_SPACE_DESC when recording.
    mappedMemorySpace = space - 1;
    mappedMemorySize = size;
    // When os.arch lacks "64" the address is cut to an int before formatting; otherwise all 64
    // bits are shown.
    if (isX86Arch())
      mappedMemoryBase = Integer.toHexString((int)address) + "H";
    else
      mappedMemoryBase = Long.toHexString(address) + "H";
  }

  /**
   * valuesReceived goes up before the read, so it counts the call even when the read then fails.
   */
  public Object mempeek(int offset, int precision) throws TMException {
    verifyObjectStateForLowLevel();

    valuesReceived++;
    Object data = null;

    switch (precision) {
      // Precision 3 is read as four single bytes at offset to offset+3 using precision 0, then
      // combined by convertToLittlePrecision; any failure there becomes a TMException.
      case 3:
        byte[] arr = new byte[4];
        for (int i = 0; i < arr.length; ++i) {
          byte[] b = (byte[])visaobj.MemoryPeek(
              handle, 0, address, offset + i);
          arr[i] = b[0];
        }

        try {
          data = BinarySwapBytes.convertToLittlePrecision(arr, 3, 4);
        } catch (Exception e) {
          throw new TMException("An error occurred while reading.");
        }
        break;
      default:
        data = visaobj.MemoryPeek(handle, precision, address, offset);
    }

    // Recording uses the mapped space name and offset; exceptions while writing the record are
    // ignored so the read still returns its data.
    if (recordStatus) {
      try {
        String args = ", " + ADDRESS_SPACE_DESC[mappedMemorySpace] + " space, " + offset + " offset";
        this.writeRawDataToFile(data, 1, precision, "<", args, 0);
      } catch (Exception e) {
      // failures while recording are ignored
      }
    }
    return data;
  }

  public void mempoke(Object value, int precision, int offset) throws TMException {
    verifyObjectStateForLowLevel();

    // Precisions 0, 1 and 2 cast value to Byte, Short and Integer, so a value of another type
    // throws ClassCastException; any other precision writes nothing but is still counted in
    // valuesSent.
    switch (precision) {
      case 0:
        Byte data8 = (Byte)value;

        visaobj.MemoryPokeByte(handle, address, offset, data8);
        break;
      case 1:
        Short data16 = (Short)value;

        visaobj.MemoryPokeShort(handle, address, offset, data16);
        break;
      case 2:
        Integer data32 = (Integer)value;

        visaobj.MemoryPokeInt(handle, address, offset, data32);
        break;
      case 3:
        try {
          // Precision 3 is split into bytes and written one byte per offset, starting at offset.
          byte[] bytes = BinarySwapBytes.breakdownToBytes(value, 3);
          for (int i = 0; i < bytes.length; ++i)
            visaobj.MemoryPokeByte(handle, address, offset + i, bytes[i]);
        } catch (Exception e) {
          throw new TMException("An error occurred while writing the data.");
        }
        break;
      default:
        break;
    }
    if (recordStatus) {
      try {
        String args = ", " + ADDRESS_SPACE_DESC[mappedMemorySpace] + " space, " + offset + " offset";
        this.writeRawDataToFile(value, 1, precision, ">", args, 0);
      } catch (Exception e) {
      // failures while recording are ignored
      }
    }
    valuesSent++;
  }

  public Object memread(int space, int offset, int precision, int size)
  throws TMException {
    verifyObjectState();

    // size counts values, so the byte total is checked; 10 values of a 4-byte precision need an
    // InputBufferSize of at least 40.
    if (size * DATASIZE[precision] > inputBufferSize) {
      displayError("SIZE*PRECISION must be less than or equal to InputBufferSize.");
    }

    int newsize = size;
    int readPrecision = precision;

    // Precision 3 is fetched as size*4 bytes with precision 0; 5 values become a 20-byte read that
    // convertToLittlePrecision then rebuilds.
    if (precision == 3) {
      newsize = size * 4;
      readPrecision = 0;
    }

    Object[] readdata = visaobj.MemRead(handle, space, offset,
        newsize, readPrecision);
    // The wrapper marks a failure by putting a String in slot 0 and the error code in slot 1; a
    // translated message containing "timeout" is replaced with the bus error text.
    if (readdata[0] instanceof String) {
      Integer errorCode = (Integer)readdata[1];
      String errorString = visaobj.TranslateErrorCode(handle, errorCode);
      if (errorString.indexOf("timeout") != -1) {
        errorString = "The specified data could not "
          + "be read most likely due to a bus error.";
      }
      throw (new TMException("VISA: " + errorString));
    }
    // valuesReceived counts the values requested, not the bytes read for precision 3.
    valuesReceived += size;

    if (precision == 3) {
      try {
        readdata[0] = BinarySwapBytes.convertToLittlePrecision(
            (byte[])readdata[0], 3, newsize);
      } catch (Exception e) {
        throw new TMException("An error occurred while reading.");
      }
    }

    if (recordStatus) {
      try {
        String args = ", " + ADDRESS_SPACE_DESC[space - 1] + " space, " + offset + " offset";
        this.writeRawDataToFile(readdata[0], size, precision, "<", args, 0);
      } catch (Exception e) {
      // failures while recording are ignored
      }
    }

    return readdata[0];
  }

  public void memwrite(int space, Object values, int offset, int precision, int size)
  throws TMException {
    verifyObjectState();

    if (size * DATASIZE[precision] > outputBufferSize) {
      displayError("The length(DATA)*PRECISION must be less than or equal to OutputBufferSize.");
    }

    int status = 0;

    switch (precision) {
      case 0:
        // A single boxed value is turned into a one-element array; anything else must already be
        // an array of the matching primitive type.
        if (values instanceof Byte) {
          byte[] data = object2byteArray(values);

          status = visaobj.MemWriteByte(handle, space, data,
              offset);
        } else {
          status = visaobj.MemWriteByte(handle, space,
              (byte[])values, offset);
        }
        break;
      case 1:
        if (values instanceof Short) {
          short[] data = object2shortArray(values);

          status = visaobj.MemWriteShort(handle, space,
              data, offset);
        } else {
          status = visaobj.MemWriteShort(handle, space,
              (short[])values, offset);
        }
        break;
      case 2:
        if (values instanceof Integer) {
          int[] data = object2intArray(values);

          status = visaobj.MemWriteInt(handle, space, data,
              offset);
        } else {
          status = visaobj.MemWriteInt(handle, space,
              (int[])values, offset);
        }
        break;
      case 3:
        // Precision 3 values are split into bytes and written with one byte write at the offset.
        byte[] bytes = null;
        try {
          bytes = BinarySwapBytes.breakdownToBytes(values, 3);
          status = visaobj.MemWriteByte(handle, space, bytes, offset);
        } catch (Exception e) {
          throw new TMException("An error occurred while writing.");
        }
        break;
    }

    // A precision outside 0 to 3 leaves status at 0, so no error is shown and the values are still
    // counted.
    if (status < 0) {
      String msg = "VISA: " + visaobj.TranslateErrorCode(handle, status);
      displayError(msg);
    }

    if (recordStatus) {
      try {
        String args = ", " + ADDRESS_SPACE_DESC[space - 1] + " space, " + offset + " offset";
        this.writeRawDataToFile(values, size, precision, ">", args, 0);
      } catch (Exception e) {
      // failures while recording are ignored
      }
    }

    valuesSent += size;
  }

   /**
    * Returns true when os.arch has no "64"; "x86" gives true and "amd64" gives false.
    */
   protected boolean isX86Arch() {
      if (System.getProperty("os.arch").indexOf("64") == -1)
          return true;
      else
          return false;
  }

    /**
     * The wrapper receives the info array and the handle, and its result is returned unchanged.
     */
    public Object ObjectHardwareInfo() {
        return (visaobj.ObjectHardwareInfo(info, handle));
    }
}
