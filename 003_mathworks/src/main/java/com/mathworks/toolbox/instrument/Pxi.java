/*
 * Base class for PXI instrument objects that talk to hardware through a VISA object. Property
 * getters read live values from visaobj while handle is nonzero and otherwise return cached
 * fields, and the matching setters only report a read-only error. Register access works in two
 * styles. memmap records a mapped base address, size and space that mempeek, mempoke and memunmap
 * then rely on, while memread and memwrite name an address space directly and need only an open
 * object. Message-based reads, writes and terminator handling all throw the unsupported-operation
 * error, and the stop, flush and action-type methods share transferStatus and oldTransferStatus.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

/**
 * Used as base class by PXI interface.
 */

public abstract class Pxi extends InstrumentAsync
{
    // Memory Increment
    protected static final int FIFO = 0;
    /**
     * FIFO and BLOCK are memory increment codes, and each one is also the index of its name in
     * MEMINC.
     */
    protected static final int BLOCK = 1;
    protected static final String[] MEMINC = {"FIFO", "block"};  

    // Address Space
    protected static final int PXICFG = 10;
    /**
     * Address-space codes start at PXICFG (10), so a code minus PXICFG indexes ADDRESS_SPACE_DESC;
     * for example BAR2 (13) gives index 3, which is "BAR2".
     */
    protected static final int BAR0 = 11;
    protected static final int BAR1 = 12;
    protected static final int BAR2 = 13;
    protected static final int BAR3 = 14;
    protected static final int BAR4 = 15;
    protected static final int BAR5 = 16;
    protected static final String[] ADDRESS_SPACE_DESC = {"PXICFG", "BAR0", "BAR1", "BAR2", "BAR3", "BAR4", "BAR5"};
    

    // PXI Constants
    protected static final int INTERRUPTACTION = 202;
    protected static final int TRIGGERACTION = 204;

    // PXI Properties
    protected static final int TRIGGERLINE = 205;   
    /**
     * These are property identifiers handed to visaobj getProperty, getStringProperty and
     * setProperty; the trailing comments mark which ones are read as int or as string.
     */
    protected static final int MEMORY_SIZE = 207;
    protected static final int MEMORY_SPACE = 208;
    protected static final int SLOT_NUMBER = 209;
    protected static final int MEMORY_INCREMENT = 213;
    protected static final int CHASSIS_NUMBER = 300;
    protected static final int BUS_NUMBER = 301;
    protected static final int DEVICE_NUMBER = 302;
    protected static final int FUNCTION_NUMBER = 303;
    protected static final int TRIGGER_BUS = 306; // INT
    protected static final int SLOT_PATH = 309;  // String 
    protected static final int TIMEOUT = 310;
    protected static final int MODEL_NAME = 311;

    // Trigger Line Values and Names
    protected static final int TTL0 = 0;
    /**
     * Each trigger line code equals the index of its name in TRIGGER_LINES.
     */
    protected static final int TTL1 = 1;
    protected static final int TTL2 = 2;
    protected static final int TTL3 = 3;
    protected static final int TTL4 = 4;
    protected static final int TTL5 = 5;
    protected static final int TTL6 = 6;
    protected static final int TTL7 = 7;
    protected static final String[] TRIGGER_LINES = {"TTL0", "TTL1", "TTL2", "TTL3", "TTL4",
						     "TTL5", "TTL6", "TTL7"};

    // Trigger Action Values and Names
    protected static final int HARDWARE = 0;
    protected static final int SOFTWARE = 10;
    protected static final String[] TRIGGER_TYPES = {"hardware", "software"};


    // HwInfo fields
    protected static final int ADAPTOR_DLL_NAME = 0;
    protected static final int ADAPTOR_DLL_VERSION = 1;
    protected static final int ADAPTOR_NAME = 2;
    protected static final int VENDOR_DRIVER_NAME = 3;
    protected static final int VENDOR_DRIVER_DESCRIPTION = 4;
    protected static final int VENDOR_DRIVER_VERSION = 5;

    /**
     * The names follow the order of the index constants above, matching the six slots of the info
     * array.
     */
    protected static final String[] HWINFO_FIELDS = {
	"adaptordllname", "adaptordllversion", "adaptorname", "vendordllname", "vendordriverdescription", "vendordriverversion"
	};

    protected static final int SUCCESS = 0;
    protected static final String UNSUPPORTED_OPERATION = "The given session or object reference does not support this operation.";

    protected String alias = ""; 
    protected int busNumber = 0;
    protected int chassisNumber = 0;
    protected int deviceNumber = 0;
    protected int functionNumber = 0;
    /**
     * Hex text of the mapped base address with an "H" suffix; "0H" together with a zero
     * mappedMemorySize means nothing is mapped.
     */
    protected String mappedMemoryBase = "0H";
    protected int mappedMemorySize = 0;
    /**
     * Starts as BLOCK (1) and indexes MEMINC when a change event is posted.
     */
    protected int memoryIncrement = 1;
    String rsrcName = "";
    protected int slotNumber = 0;
    protected String slotPath = "";
    protected int triggerBusNumber = 0;
    protected int triggerLine = 0;
    protected int triggerType = HARDWARE;
    protected String modelName = "";

    // VISA Specific 
    protected VISA visaobj;
    protected String visaName;
    protected boolean useAlias;   
    /**
     * Base address returned by MapAddress, passed as the memory base by mempeek and mempoke.
     */
    protected long address = 0;
    /**
     * Index into ADDRESS_SPACE_DESC of the mapped region, computed as the space code minus PXICFG
     * in memmap and used when mempeek and mempoke log data.
     */
    protected int mappedMemorySpace = 0;
    /**
     * Filled through visaobj.ObjectHardwareInfo; constructorargs splits info[0], and info[2] is
     * shown as the vendor in the browser and constructor text.
     */
    protected Object[] info = new Object[6];
    /**
     * These ids are handed to StopAsync when an asynchronous read or write is stopped.
     */
    protected int readId = 0;
    protected int writeId = 0;
    /**
     * Holds the transfer status captured just before a stop or flush, so getAsyncActionType can
     * still report it.
     */
    protected int oldTransferStatus = IDLE;

    /**
     * Returned by supportsAsynchronousOperations and starts false.
     */
    protected boolean objectPolls = false;

  /**
   * Like the other read-only setters in this class, it only reports an error built by
   * createReadOnlyPropertyError and leaves the field unchanged.
   */
  public void setAlias(String alias) throws TMException {
    displayError(createReadOnlyPropertyError("Alias"));
  }
  
  public String getAlias() {
    return alias;
  }

  public void setChassisNumber(int chassisNumber) throws TMException {
    displayError(createReadOnlyPropertyError("ChassisNumber"));
  }

  /**
   * While open, the cached value is refreshed from the hardware. Any value outside 0 to 255 is
   * then replaced by -1, so a reading of 300 returns -1 and is also cached as -1.
   */
  public final int getChassisNumber() throws TMException {
    if (handle != 0)
    {
	chassisNumber  = visaobj.getProperty(handle, CHASSIS_NUMBER);
    }
    
    if (chassisNumber < 0 || chassisNumber > 255)
	chassisNumber = -1;
    return chassisNumber;
  }


  public void setTriggerBusNumber(String triggerBusNumber) throws TMException {
    displayError(createReadOnlyPropertyError("TriggerBusNumber"));
  }

  /**
   * Refreshes from the hardware when open; otherwise it returns the last cached value, which
   * starts at 0.
   */
  public final int getTriggerBusNumber() throws TMException {
    if (handle != 0)
    {
	triggerBusNumber = visaobj.getProperty(handle, TRIGGER_BUS);
    }
    return triggerBusNumber;
  }

  public void setSlotPath(String slotPath ) throws TMException {
    displayError(createReadOnlyPropertyError("SlotPath"));
  }

  /**
   * Read as a string property; when closed, the last value read is returned, which is initially
   * empty.
   */
  public final String getSlotPath() throws TMException {
    if (handle != 0)
    {
        slotPath = visaobj.getStringProperty(handle, SLOT_PATH);
    }
    return slotPath;
  }

  public void setMappedMemoryBase(String mappedMemoryBase) throws TMException {
      displayError(createReadOnlyPropertyError("MappedMemoryBase"));
  }

  /**
   * Only memmap and memunmap change this value.
   */
  public String getMappedMemoryBase() {
      return mappedMemoryBase;
  }

  public void setMappedMemorySize(int mappedMemorySize) throws TMException {
      displayError(createReadOnlyPropertyError("MappedMemorySize"));
  }

  public int getMappedMemorySize() {
      return mappedMemorySize;
  }

  public void setMemoryIncrement(int memoryIncrement) throws TMException {
      // While closed the value is only stored. When open, the hardware is set first,
      // and the field and event change only if that call succeeds. The value indexes MEMINC, so it
      // must be FIFO (0) or BLOCK (1).
      if (status == CLOSED) {
	  // The code is used as an index into MEMINC, so only FIFO (0) and BLOCK (1) can post an
	  // event.
	  this.memoryIncrement = memoryIncrement;
	  // post property changes
          postPropertyChangedEvent("MemoryIncrement", MEMINC[this.memoryIncrement]);
      } else {
	  try {
	      setHardwareMemoryIncrement(memoryIncrement);
	      this.memoryIncrement = memoryIncrement;
	      // post property changes
          postPropertyChangedEvent("MemoryIncrement", MEMINC[this.memoryIncrement]);
	  } catch(Exception e) {
	      displayError(e.getMessage());
	  }
      }
  }

  public int getMemoryIncrement() {
      return memoryIncrement;
  }
  
  public void setRsrcName(String instrumentName) throws TMException {
      displayError(createReadOnlyPropertyError("RsrcName"));
  }
  
  public String getRsrcName() {
      return rsrcName;
  }
  
  public void setModelName(String modelName) throws TMException {
      displayError(createReadOnlyPropertyError("ModelName"));
  }

  public String getModelName() throws TMException {
    if (handle != 0) 
        modelName = visaobj.getStringProperty(handle, MODEL_NAME);
    return modelName;
  }

  public void setSlotNumber(int slotNumber) throws TMException {
      displayError(createReadOnlyPropertyError("SlotNumber"));
  }
  
  /**
   * Follows the same live-read and 0 to 255 range rule as getChassisNumber.
   */
  public int getSlotNumber() throws TMException {
      if (handle != 0)
	  slotNumber  = visaobj.getProperty(handle, SLOT_NUMBER);

      if (slotNumber < 0 || slotNumber > 255)
	  slotNumber = -1;

      return slotNumber;
  }

  public int getBusNumber() throws TMException {
      if (handle != 0)
	  busNumber  = visaobj.getProperty(handle, BUS_NUMBER);
      return busNumber;
  }

  public void setBusNumber(int busNumber) throws TMException {
      displayError(createReadOnlyPropertyError("BusNumber"));
  }

  public int getDeviceNumber() throws TMException {
      if (handle != 0)
	  deviceNumber  = visaobj.getProperty(handle, DEVICE_NUMBER);
      return deviceNumber;
  }

  public void setDeviceNumber(int deviceNumber) throws TMException {
      displayError(createReadOnlyPropertyError("DeviceNumber"));
  }

  public int getFunctionNumber() throws TMException {
      if (handle != 0)
      {
	  functionNumber  = visaobj.getProperty(handle, FUNCTION_NUMBER);
      }
      return functionNumber;
  }

  public void setFunctionNumber(int functionNumber) throws TMException {
      displayError(createReadOnlyPropertyError("FunctionNumber"));
  }
  
  protected void setHardwareMemoryIncrement(int memoryIncrement) throws TMException // set MEMORYINCREMENT on hardware
  {
      // Writes the increment code straight to the open session; setMemoryIncrement updates the
      // field only after this returns.
      visaobj.setProperty(handle, MEMORY_INCREMENT,  memoryIncrement);
  } 

    protected void setHardwareTimeout(double value) throws TMException {
	// The value is passed along with the TIMEOUT property id, so visaobj handles any unit
	// conversion.
	visaobj.setHardwareTimeout(handle, value, TIMEOUT);
    }

    protected double getHardwareTimeout() {
	// Divides the raw property value by 1000, so a raw 2500 is returned as 2.5.
	return visaobj.Get(handle, TIMEOUT)/1000.0;
    }

    // FinstrBrowser
    public String[] getBrowserInfo() {
	// Labels and values alternate. The numbers come from the cached fields, so they show the last
	// getter result or the initial zeros rather than a fresh hardware read.
	return new String[] {"VISA vendor:", (String)info[2], "Chassis Number:", Integer.toString(chassisNumber), "Bus Number:", Integer.toString(busNumber), "Device Number:", Integer.toString(deviceNumber) };
    }

    public String getBrowserString() {
	return rsrcName;
    }

    /**
     * Stops current asynchronous write and/or read operation on the device.
     */

    protected void hardwareStopAsync()
    {     
	// The previous status is kept so that getAsyncActionType can still name the interrupted read
	// or write after transferStatus changes.
	oldTransferStatus = transferStatus;
	switch (transferStatus) 
	{
	case READ :
	    {
		// Each direction is stopped with its own id, and an idle status stops nothing.
		visaobj.StopAsync(handle, readId);
		break;
	    }
	case WRITE :
	    {
		visaobj.StopAsync(handle, writeId);
		break;  
	    }
	default:
	break;
	}
    }
    
    /**
     *  Returns constructor arguments.
     */
    public final Object[] constructorargs(){   
	// info[0] holds a full path that is split at the last FILESEP, so a<sep>b<sep>c yields
	// "a<sep>b" and "c", followed by the resource name and alias.
	String rsrcFullPath = (String)info[0];
	int index = rsrcFullPath.lastIndexOf(FILESEP);
	    
	Object[] args = new Object[4];
	args[0] = rsrcFullPath.substring(0, index);
	args[1] = rsrcFullPath.substring(index+1);
	args[2] = rsrcName;
	args[3] = alias;
       
	return args;
    }
    /**
     *  Returns constructor call.
     */
    public final String getConstructor(){    
	// Builds the call text from the vendor in info[2] and the resource name; vendor V and resource
	// R give visa('V', 'R');.
	return "visa('" + info[2] + "', '" + rsrcName +"');";	    
    }

    /**
     *  Returns constructor description.
     */
    public String getConstructorDescription(){    
	return "Vendor - " + info[2] + ", Resource Name - " +rsrcName;
    }
    
    /**
     *  Returns instrfind arguments.
     */
    public String getInstrfindArgs(){    
	// Produces argument text that finds this object again by its type, resource name and tag.
	return "('Type', '" + type + "', 'RsrcName', '" + rsrcName + "', 'Tag', '" + tag +"');";
    }

    // FFLUSH-related methods, non-supported functions for PXI
    protected void hardwareFlushInput(){
	// Flushing input has nothing to do for this interface.
	return;
    }

    /**
     * Flush output buffer.
     */
    protected void hardwareFlushOutput() throws TMException{
	// Only an asynchronous write is stopped, and a running read is left alone.
	oldTransferStatus = transferStatus;
	switch(transferStatus){
	case WRITE:	    
	    visaobj.StopAsync(handle, writeId);
	    break;
	default:
	    break;
	}
    }

    public boolean supportsAsynchronousOperations(){
	return objectPolls;
    }
	  
    /**
     * Message-based reads and writes are rejected before they start by throwing the
     * unsupported-operation error.
     */
    protected void verifyWriteOperation(int transferStatus) throws TMException{    
	throw new TMException(UNSUPPORTED_OPERATION);
    }


    protected void verifyReadOperation() throws TMException{
	throw new TMException(UNSUPPORTED_OPERATION);	
    }


    /**
     * Returns the type of asynchronous action(read/write) to be performed.
     */
    public int getAsyncActionType(int type, int mode){ 
        // Type 0 asks for the action to be derived. The current transfer is
        // checked first, then the last stopped one. The result is 2 for write, 0 for read and -1
        // for none. Any other type is returned unchanged.
        if(type == 0)
        {
	    if(transferStatus == WRITE)
		type = 2;
	    else if (transferStatus == READ)
		type = 0;
	    else
	    {
		if (oldTransferStatus == WRITE)
		    type = 2;		   
		else 
		{
		    if (oldTransferStatus == READ)
			type = 0;		    
		    else
			type = -1;
		}
	    }           
        }
        return type;   
    }

    protected void updateWriteTransferStatus(boolean isWriting){
	// Only switches between WRITE and IDLE, so a READ status is overwritten either way.
	if(isWriting)
	    transferStatus = WRITE;
	else 
	    transferStatus = IDLE;
    }

  /**
   * Each ASCII and binary transfer method from here on throws the same unsupported-operation
   * exception, which leaves register access as the only data path.
   */
  protected int writeAsciiToHardware(String data) throws TMException {
    throw new TMException(UNSUPPORTED_OPERATION);
  }

  protected int writeBinaryToHardware(Object data, int precision, int dataLength) throws TMException {
    throw new TMException(UNSUPPORTED_OPERATION);
  }

  public int writeBinaryToHardwareAsync(byte[] data) throws TMException{
    throw new TMException(UNSUPPORTED_OPERATION);
  }

  protected Object[] readAsciiFromHardware(int count, double timeout) throws TMException{
      throw new TMException(UNSUPPORTED_OPERATION);    
  }
  
  protected Object[] readBinaryFromHardware(int count, double timeout) throws TMException{
      throw new TMException(UNSUPPORTED_OPERATION);	
  }

  public byte[] readAsynchronousDataFromHardware(int bytesAvailable) throws TMException
  {
      throw new TMException(UNSUPPORTED_OPERATION);	  
  }

  public int readBinaryFromHardwareAsync(int count) throws TMException{ 
      throw new TMException(UNSUPPORTED_OPERATION);	    
}

    protected String getErrorMessageFromHardware(int error) {
        // Prefixes the translated VISA error code with "VISA: " for the shared error reporting.
        return "VISA: " + visaobj.TranslateErrorCode(handle, error);
    }

    protected int getSuccessValue() {
        return SUCCESS;
    }

    protected String constrctUpdatePropsOnOpenWarning (String[] badPropsList) {
        // badPropsList must hold at least one entry because the first is read unconditionally;
        // {"A", "B"} yields "...properties: A, B." followed by LINESEP and the note.
        String listOfBadProps = "An error occurred while configuring the following properties: "+
                                   badPropsList[0];
        for (int i = 1; i < badPropsList.length; i++)
            listOfBadProps += ", "+badPropsList[i];
        String message = listOfBadProps+"."+LINESEP+
                      "The instrument may not support these properties or the values they "+
                      "were configured to.";
        return message;
    }

    protected void verifyObjectState() throws TMException {
        // Validity is checked before the open state, so an invalid object reports that problem
        // first; either failure throws TMException.
        if (!isvalid()) {
            throw new TMException("Instrument object OBJ is an invalid object.");
        }
    
        if (status == CLOSED) {
	    throw new TMException("OBJ must be connected to the hardware with FOPEN.");
        }
    }

  private void verifyObjectStateForLowLevel() throws TMException  { 
    // Unlike verifyObjectState, problems go through displayError, and there is an added check that
    // memmap has run.
    if (!isvalid()) {
      displayError("Instrument object OBJ is an invalid object.");
    }
    if (status == CLOSED) {
      displayError("OBJ must be connected to the hardware with FOPEN.");
    }
    if (mappedMemorySize == 0) {
      displayError("Memory must be mapped with the MEMMAP function.");
    }
  }

    public void memunmap() throws TMException  {
      // Nothing to unmap unless the object is open and memory has been mapped.
      if (!isvalid()) {
	  displayError("Instrument object OBJ is an invalid object.");
      }
      if ((status == CLOSED) || (mappedMemorySize == 0)) {
	  return;
      }
 
      // A negative status from UnMapAddress is reported, and the mapped size and base are then
      // reset to their unmapped values.
      int Status = visaobj.UnMapAddress(handle);
      if (Status < 0) {
	  displayError("VISA: "+visaobj.TranslateErrorCode(handle, Status));
      }
      mappedMemorySize = 0; 
      mappedMemoryBase = "0H";

    }
	
    
    public void memmap(int space, long address, int size) throws TMException  {
    
    // Requires a valid, open object; a second memmap while a region is still mapped is reported as
    // an error.
    verifyObjectState();

    if ( mappedMemorySize != 0 ) 
    {
        displayError("Memory has been mapped. Type 'instrhelp memmap' for more information.");
    }

    long basePtr = visaobj.MapAddress(handle,  space, address, size);

    // A return of -1 from MapAddress marks a failed mapping.
    if (basePtr ==  -1) {
    	displayError("VISA: Unable to map the specified address space.");
    }
    
    this.address = basePtr;

    // space is an address-space code, so BAR0 (11) stores index 1.
    mappedMemorySpace = space - PXICFG;
    mappedMemorySize = size;
    // On architectures whose name lacks "64", the address is formatted as a 32-bit value, so 65536
    // becomes "10000H"; otherwise the full long is formatted.
    if (isX86Arch()) 
        mappedMemoryBase = Integer.toHexString((int)this.address)+"H";
    else {
	mappedMemoryBase = Long.toHexString(this.address)+"H";	
    }
}

  public Object mempeek( int offset, int precision) throws TMException {
    // Needs an open object with a mapped region, and the receive counter is increased before the
    // read.
    verifyObjectStateForLowLevel();
    valuesReceived++;
    Object data =null;

    switch (precision) { // For 24bit, four single bytes are read and converted.
    case 3:
    {
        byte[] byteArray = new byte[4];
        for (int i = 0; i < byteArray.length; i++) {
    	    // Each byte is peeked with precision 0, and the first element of the returned array is
    	    // kept.
    	    byteArray[i] = ((byte[])visaobj.MemoryPeek(handle, 0, address, offset + i))[0];
        }
       
        try  {
            // Any failure while converting the four bytes with precision 3 is rethrown as a
            // generic read error.
            data = BinarySwapBytes.convertToLittlePrecision (byteArray, 3, 4);
        } catch(Exception e) { 
            throw new TMException("An error occurred while reading.");	
        }
        break;
    }
    default : data = visaobj.MemoryPeek(handle, precision, address, offset); break;     
    }
    
    // Logging failures are caught and ignored so they do not affect the returned data.
    if (recordStatus){
	try{
        String pxi = "";
	    // mappedMemorySpace names the region chosen in memmap.
	    pxi += ", " + ADDRESS_SPACE_DESC[mappedMemorySpace] + " space, " + offset + " offset";
	    writeRawDataToFile(data, 1, precision, "<", pxi, 0);
	}
	catch (Exception e)	{}
    }
    return data;
  }  


  public void mempoke( Object byteData, int addrType,  int offset) throws TMException {
    verifyObjectStateForLowLevel();

    // addrType selects the width: 0 for byte, 1 for short, 2 for int and 3 for three bytes. For 0
    // to 2, byteData must be the matching boxed type or the cast fails.
    switch (addrType) {
    case 0: 
        Byte byteD = (Byte) byteData;
        visaobj.MemoryPokeByte(handle, address , offset, byteD); break;
    case 1: 
        Short shortD = (Short) byteData;
        visaobj.MemoryPokeShort(handle, address , offset, shortD); break;
    case 2: 
        Integer intD = (Integer) byteData;
        visaobj.MemoryPokeInt(handle, address , offset, intD); break;
    case 3:
        try {
            // The three-byte value is split into bytes that are poked one at a time at consecutive
            // offsets, starting at offset.
            byte[] byteArray = BinarySwapBytes.breakdownToBytes(byteData, 3);
            for (int i = 0; i < byteArray.length; i++)
                visaobj.MemoryPokeByte (handle, address , (offset + i), byteArray[i]);
        } catch(Exception e) { 
            throw new TMException("An error occurred while writing the data.");	
        } break;
    default:
    }


    if (recordStatus){
	try{
        String pxi = "";
	    pxi += ", " + ADDRESS_SPACE_DESC[mappedMemorySpace] + " space, " + offset + " offset";
	    writeRawDataToFile(byteData, 1, addrType, ">", pxi,  0);
	}
	catch (Exception e)	{}
    }
    // The sent counter goes up after the write, including for an addrType that matched no case.
    valuesSent++;
  }

  public Object memread(int space, int offset, int numberElements, int type) throws TMException {
    verifyObjectState();
	
    // type acts as the element count and numberElements as the precision code, and type times
    // DATASIZE[numberElements] is checked against inputBufferSize.
    if (type * DATASIZE[numberElements] > inputBufferSize) {
      displayError("SIZE*PRECISION must be less than or equal to InputBufferSize.");
    }

    int t = type;
    int e = numberElements;
    // Precision code 3 is read as code 0 with four times as many elements, so 5 elements become a
    // request for 20 of code 0, which are converted back after the read.
    if (numberElements == 3) {
        e = 0;
        t = type * 4;
    }
    Object[] response = visaobj.MemRead(handle, space, offset, t, e);
    // A String in response[0] signals failure, with the error code in response[1]; a translated
    // message that mentions a timeout is replaced with a bus-error message.
    if (response[0] instanceof String) {
        // Error Condition
        Integer errCode = (Integer) response[1];
        String message = visaobj.TranslateErrorCode(handle, errCode.intValue());
        if(message.indexOf("timeout") != -1)
	    message = "The specified data could not be read most likely due to a bus error.";
        throw new TMException("VISA: " + message);
    }
    // The receive counter grows by type, the number of elements read.
    valuesReceived += type;

    if (numberElements == 3) {
        try {
        	response[0] = BinarySwapBytes.convertToLittlePrecision ((byte[])response[0], 3, t);
        } catch(Exception ex) { 
            throw new TMException("An error occurred while reading.");	
        }
    }

    if (recordStatus) {
	try {
        // Here space is an address-space code, so PXICFG (10) is logged as "PXICFG" and
        // BAR5 (16) as "BAR5".
        String pxi = ", " + ADDRESS_SPACE_DESC[space - PXICFG] + " space, "  + offset + " offset";        
	    writeRawDataToFile(response[0], type, numberElements, "<", pxi, 0);
	}
	catch (Exception ex) {}
    }
    return response[0];	
  }
  

  public void memwrite(int space, Object byteData, int offset, int addrType, int size) throws TMException {
    verifyObjectState();
    // size times DATASIZE[addrType] is checked against outputBufferSize before anything is
    // written.
    if (size * DATASIZE[addrType] > outputBufferSize) {
      displayError("The length(DATA)*PRECISION must be less than or equal to OutputBufferSize.");
    }

    int Status = 0;

    switch (addrType) {
    case 0: 
            // A single Byte is first turned into an array with object2byteArray; otherwise
            // byteData must already be a byte[], and the Short and Integer cases follow the same
            // pattern.
            if (byteData instanceof Byte) {
                Status = visaobj.MemWriteByte(handle, space, object2byteArray(byteData), offset); 
		break;
            }
            Status = visaobj.MemWriteByte(handle, space, (byte[]) byteData, offset); 
            break;
    case 1: 
            if (byteData instanceof Short) {
                Status = visaobj.MemWriteShort(handle, space, object2shortArray(byteData), offset); 
		break;
            }
            Status = visaobj.MemWriteShort(handle, space, (short[]) byteData, offset); 
            break;
    case 2: 
            if (byteData instanceof Integer) {
                Status = visaobj.MemWriteInt(handle,  space, object2intArray(byteData), offset); 
		break;
            }
            Status = visaobj.MemWriteInt(handle,  space, (int[]) byteData, offset); 
            break;
    case 3: 
        try {
            byte[] byteArray = BinarySwapBytes.breakdownToBytes(byteData, 3);
            Status = visaobj.MemWriteByte(handle, space, byteArray, offset); 
        } catch(Exception e) { 
            throw new TMException("An error occurred while writing.");	
        } break;
    default:
    }

    // Any negative status from the write is reported through displayError.
    if (Status<0) 
        displayError("VISA: "+visaobj.TranslateErrorCode(handle, Status));
    
    if (recordStatus){
	try{
        String pxi = "";
	    // The same address-space code indexing as in memread applies here.
	    pxi += ", " + ADDRESS_SPACE_DESC[space - PXICFG] + " space, "+ offset + " offset";
	    writeRawDataToFile(byteData, size, addrType, ">", pxi,  0);
	}
	catch (Exception e)	{}
    }
    // valuesSent grows by size, the number of elements written.
    valuesSent = valuesSent + size;
  }

  public Object ObjectHardwareInfo(){ 

    // Passes the info array and the session handle to visaobj and returns the result of that call.
    Object info = visaobj.ObjectHardwareInfo(this.info, handle);

    return info;
  }

    protected Object[] getHwInfoStruct() {
        // Calls ObjectHardwareInfo first, then returns the info field rather than the call's
        // result.
        ObjectHardwareInfo();
	return info;
    }

    protected String[] getHwInfoFields() {
        return HWINFO_FIELDS;
    }

  protected boolean isX86Arch() {
    // Any os.arch value without "64" counts as 32-bit, so "x86" returns true and "amd64" returns
    // false.
    if (System.getProperty("os.arch").indexOf("64") == -1) { 
        return true;
    } 
    else  
        return false;
  }

 // Values allowed for Property Query for PXI objects
    protected static final Object[] comVals = new Object[] { new Double(8) };
    /**
     * These are the string values allowed by property queries for memory increment and transfer
     * status.
     */
    protected static final String[] MIncVals = new String[] {"block", "FIFO"};
    protected static final String[] TranSVals = new String[] {"idle", "read", "write"};


  /**
   * Like the transfer methods, these ASCII-message, terminator and read-result hooks throw the
   * unsupported-operation error.
   */
  protected String getAsciiMessage(Object[] asyncReadData) throws TMException{
      throw new TMException(UNSUPPORTED_OPERATION);	  
  }

  protected String getAsciiMessage(String str) throws TMException{
      throw new TMException(UNSUPPORTED_OPERATION);	  
  }

  protected String removeTerminator(String data)  throws TMException {
    throw new TMException(UNSUPPORTED_OPERATION);
  }

  protected int okToGenerateTerminatorBytesAvailableEvent(byte[] data) throws TMException{
    throw new TMException(UNSUPPORTED_OPERATION);
  }


  protected String wasAsciiReadSuccessful(String msg, int count, int errorTerminator) throws TMException{
    throw new TMException(UNSUPPORTED_OPERATION);	  
  }

  protected String wasBinaryReadSuccessful(int numberReceived, int numberRequested, String precision, int count) throws TMException{
      throw new TMException(UNSUPPORTED_OPERATION);
  }

  protected String getTimeoutMessage(int index1, int index2) throws TMException{
    throw new TMException(UNSUPPORTED_OPERATION);
  }

}
