/*
 * Drives a GPIB instrument object through a vendor-specific native layer. Concrete subclasses
 * implement the abstract Create, Read, Write, Lines and similar calls, and this class maps the
 * object's properties, open and close, reads and writes, polls and hardware queries onto them.
 * configureProps records the board index, primary address, vendor and polling mode before
 * openHardware gets the integer handle that every later native call takes, and closeHardware
 * releases it. A native int result below SUCCESS counts as a failure and is turned into text
 * through TranslateErrorCode. Static helpers load candidate adaptor libraries to decide which
 * vendors are usable, and the static objectICProps table describes the GPIB-specific properties.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

/**
 * Receives its own timer ticks through actionPerformed and leaves every native operation abstract,
 * so an instance always comes from a subclass bound to one vendor library.
 */
abstract class GpibDll extends Gpib implements java.awt.event.ActionListener,
                                               com.mathworks.jmi.AutoConvertStringToMatlabChar
{

   /**
    * Line selectors passed as the line argument of Lines: DAV, NDAC and NRFD fill the handshake
    * struct, and IFC, REN, SRQ, ATN and EOI fill the bus management struct.
    */
   private static final int DAV = 1;
   private static final int NDAC = 2;
   private static final int NRFD = 3;
   private static final int IFC = 4;
   private static final int REN = 5;
   private static final int SRQ = 6;
   private static final int ATN = 7;
   private static final int EOI = 8;

   /**
    * Property codes for Set, SetDouble and GetDouble; TIMEOUT goes through the double-valued calls
    * and the other four through Set.
    */
   private static final int EOIMODE = 1;
   private static final int EOSMODE = 2;
   private static final int EOSCHAR = 3;
   private static final int COMPAREBITS = 4;
   private static final int TIMEOUT = 5;
   /**
    * Native results below this value are treated as failures throughout, so a call that returns 0
    * or a negative number leads to an error message; getSuccessValue exposes the same threshold.
    */
   private static final int SUCCESS = 1;

   /**
    * gpibAdaptors and gpibVendors are parallel arrays: the position AdaptorInfo.indexOf finds in
    * gpibAdaptors selects the matching vendor in gpibVendors.
    */
   private static final String [] gpibAdaptors = AdaptorInfo.GPIB_ADAPTORS;
   private static final String [] gpibVendors = AdaptorInfo.GPIB_VENDORS;
  
   /**
    * Five field names returned by getHwInfoFields, matching the length of the five-slot info array
    * returned by getHwInfoStruct.
    */
   protected static final String [] HWINFO_FIELDS = new String []
        { "adaptordllname", "adaptordllversion",
          "adaptorname",  "vendordllname", "vendordriverdescription" };

   /**
    * Replaces a native create error whose translated text contains "timeout"; see openHardware.
    */
   protected static final String POWERON =
                      "Timeout occurred during FOPEN. Make sure the instrument is powered on," +
                       LINESEP + "connected to the bus and at the primary " + "address specified.";

   /**
    * Reported by openHardware when isInUse finds another open GPIB object at the same three
    * addresses.
    */
   protected static final String INUSE=  "The specified configuration is not available. " + LINESEP +
                          "Use INSTRFIND " + 
                          "to determine if other instrument objects " +
                          "are connected" + LINESEP + 
                          "to the requested " + "instrument.";
                         
   // Bus management status struct.
   private BusManagementStatusStruct busManagementStatus = new BusManagementStatusStruct();

   // Handshake status struct.
   private HandshakeStatusStruct handshakeStatus = new HandshakeStatusStruct();

   // Used to return dll specific information.  Currently
   // has 5 elements.  intIndex 0     - Adaptor Name
   //                   intIndex 1     - Adaptor Version
   //                   intIndex 2     - Board Vendor
   private Object [] info = new Object[5];

   // Used to return dll specific information.  Currently
   // has 7 elements.  intIndex 0     - Adaptor Name
   //                   intIndex 1     - Adaptor Version
   //                   intIndex 2     - Board Vendor
   //                   intIndex 3     - Valid GPIB Board Indexes
   //                   intIndex 4     - Instrument Constructors
   //                   intIndex 5     - Board Description
   //                   intIndex 6     - Driver Description
   private Object [] hwinfo = new Object[7];

   // Set in configureProps.
   private boolean objectPolls = false;
   /**
    * Transfer status saved at the start of an async stop or output flush, so getAsyncActionType
    * can still tell a read from a write after transferStatus has moved on.
    */
   private int oldTransferStatus = IDLE;

   /**
    * Merges the GPIB-specific objectICProps with the default properties into objectProps; when the
    * toolbox is absent, an undefined-function error is reported first.
    */
   public GpibDll() throws com.mathworks.toolbox.testmeas.util.TMException
   {
      // Check for the toolbox's existence.
      if (!IS_TOOLBOX_INSTALLED) {
         displayError("Undefined function or variable 'gpib'.");
      }

      objectProps=DefaultICProp.addObjectProps(objectICProps);
   }

   /********************************************************************
    *  Begin Bus Management Status Commands
	********************************************************************/ 

   // BusManagementStatus set methods.
   public final void setBusManagementStatus(BusManagementStatusStruct bus) throws com.mathworks.toolbox.testmeas.util.TMException
   {
      // BusManagementStatus is read-only, so any assignment ends in displayError.
      displayError(createReadOnlyPropertyError("BusManagementStatus"));
   }

   // BusManagementStatus get method.
   public final BusManagementStatusStruct getBusManagementStatus()
   {
      // The lines are read only while the object is open. When it is closed, the values
      // from the last read, or the struct defaults, are returned.
      if (status == OPEN) {
         // Each Lines result passes through int2OnOff before it is stored, so the struct holds
         // on/off values rather than raw integers; the same struct instance is updated and
         // returned on every call.
         busManagementStatus.setInterfaceClear(int2OnOff(Lines(handle, boardIndex, IFC)));
         busManagementStatus.setRemoteEnable(int2OnOff(Lines(handle, boardIndex, REN)));
         busManagementStatus.setServiceRequest(int2OnOff(Lines(handle, boardIndex, SRQ)));
         busManagementStatus.setAttention(int2OnOff(Lines(handle, boardIndex, ATN)));
         busManagementStatus.setEndOrIdentify(int2OnOff(Lines(handle, boardIndex, EOI)));
      }
      return busManagementStatus;
   }

	/********************************************************************
    *  End Bus Management Status Commands
	********************************************************************/ 

   /********************************************************************
    *  Begin Handshake Status Commands
	********************************************************************/ 

   // HandshakeStatus set methods.
   public final void setHandshakeStatus(HandshakeStatusStruct bus) throws com.mathworks.toolbox.testmeas.util.TMException
   {
      displayError(createReadOnlyPropertyError("HandshakeStatus"));
   }

   // HandshakeStatus get method.
   public final HandshakeStatusStruct getHandshakeStatus()
   {
      // Same pattern as getBusManagementStatus: only an open object queries the three handshake
      // lines, otherwise the last stored values are returned.
      if (status == OPEN) {
         handshakeStatus.setDataValid(int2OnOff(Lines(handle, boardIndex, DAV)));
         handshakeStatus.setNotDataAccepted(int2OnOff(Lines(handle, boardIndex, NDAC)));
         handshakeStatus.setNotReadyForData(int2OnOff(Lines(handle, boardIndex, NRFD)));
      }
      return handshakeStatus;
   }

	/********************************************************************
    *  End Handshake Status Commands
	********************************************************************/ 

    protected static String[] getGPIBAdaptors()
    {
        // Returns the shared vendor array itself, not the adaptor names and not a copy, so a
        // caller that modifies it changes the static list.
        return gpibVendors;
    }
   
    // Handle updating nameStandardFormat when it is changed.
    @Override
    protected void nameStandardFormat() {
      // True only when name equals one of the two default patterns; for example, board 0, primary
      // 5 and secondary 96 match "GPIB0-5" or "GPIB0-5-96". A user-chosen name makes it false, and
      // updateNameProperties then leaves the name alone.
      nameStandardFormat = name.equals("GPIB" + boardIndex 
                                  + "-" + primaryAddress) ||
                           name.equals("GPIB" + boardIndex 
                                  + "-" + primaryAddress
                                  + "-" + secondaryAddress);
    }

    // Used to update the name property if it is currently a default name.
    @Override
    protected final void updateNameProperties() {
      // Only a name still in default form is regenerated after an address change, and the
      // secondary part is appended only when secondaryAddress is nonzero.
      if (nameStandardFormat == true) {
         if (secondaryAddress == 0) {
            setName("GPIB" + boardIndex 
               + "-" + primaryAddress);
         }
         else {
            setName("GPIB" + boardIndex 
               + "-" + primaryAddress
               + "-" + secondaryAddress);
         }
      }
   }

   // CompareBits set methods.
   @Override
   protected final void setHardwareCompareBits(int num) throws com.mathworks.toolbox.testmeas.util.TMException
   {
      // Set returns a status code; anything below SUCCESS is translated with the driver's own text
      // and prefixed with "GPIB: ". The EOIMode, EOSChar, EOSMode and Timeout setters below follow
      // the same check.
      int result = Set(handle, COMPAREBITS, num);
      if (result < SUCCESS) {
         displayError("GPIB: " + TranslateErrorCode(handle, result));
      }
   }

   // EOIMode set methods.
   @Override
   protected final void setHardwareEOIMode(boolean mode) throws com.mathworks.toolbox.testmeas.util.TMException
   {
	  // The boolean EOI mode reaches the driver as an int through bool2int.
	  int result = Set(handle, EOIMODE, bool2int(mode));
      if (result < SUCCESS) {
         displayError("GPIB: " + TranslateErrorCode(handle, result));
      }
   }
   
   // EOSCharCode set methods.
   @Override
   protected final void setHardwareEOSChar(int chr) throws com.mathworks.toolbox.testmeas.util.TMException
   {
	  int result = Set(handle, EOSCHAR, chr);
      if (result < SUCCESS) {
         displayError("GPIB: " + TranslateErrorCode(handle, result));
      }
   }
   
   // EOSMode set methods.
   @Override
   protected final void setHardwareEOSMode(int mode) throws com.mathworks.toolbox.testmeas.util.TMException
   {
	  int result = Set(handle, EOSMODE, mode);
      if (result < SUCCESS) {
         displayError( "GPIB: " +TranslateErrorCode(handle, result));
      }
   }

   // Valid SecondaryAddress range.
   @Override
   protected final int[] getValidSecondaryAddress()
   {
      // Hex 0x60 and 0x7E are 96 and 126, the same bounds as the nonzero entries of SadVals.
      return new int[] {0x60, 0x7E};
   }

   // Timeout set methods.
   @Override
   protected void setHardwareTimeout(double num) throws com.mathworks.toolbox.testmeas.util.TMException
   {
	  // Timeout is the only property that uses the double-valued setter, so fractional seconds
	  // reach the driver.
	  int result = SetDouble(handle, TIMEOUT, num);
      if (result < SUCCESS) {
         displayError( "GPIB: " +TranslateErrorCode(handle, result));
      }
   } 
   
   @Override
   protected double getHardwareTimeout() {
	   // Reads the timeout back from the driver rather than from the cached timeout field.
	   return GetDouble(handle,TIMEOUT);
   }
   
   public void configureProps(String adaptor, String boardVendor,
                             int brdIndex, int priAddress,
                             boolean polls)
                             throws com.mathworks.toolbox.testmeas.util.TMException
   {
      // The adaptor path is cut just before its last "mw" plus lower-case vendor segment, dropping
      // one separator character: for "lib/mwni" with vendor "NI", lastIndexOf gives 4 and
      // substring(0,3) yields "lib". The adaptor string must contain that segment after its first
      // character, otherwise substring throws StringIndexOutOfBoundsException.
      if (!isVendorSupported(adaptor.substring(0,adaptor.lastIndexOf("mw" + boardVendor.toLowerCase())-1),boardVendor)){
          TMStringUtil.error("Specified ADAPTOR was not found or could not be loaded.");
      }
      boardIndex = brdIndex;
      primaryAddress = priAddress;
      type = "gpib";

      // The polling flag decides supportsAsynchronousOperations and whether closeHardware
      // unregisters the object from the Poller.
      objectPolls = polls;
      displayName = "GPIB";
      // Set name to default, including the secondary address if it is not 0.
      if (secondaryAddress == 0) {
         // Uses the same default format as updateNameProperties, so a freshly configured object
         // starts with nameStandardFormat-compatible names.
         name = "GPIB" + boardIndex + "-" + primaryAddress;
      }
      else {
         name = "GPIB" + boardIndex + "-" + primaryAddress
                       + "-" + secondaryAddress;
      }

      // Set the Adaptor information which has a zero index.
      info[0] = adaptor;
      // Slot 2 holds the vendor that getBrowserInfo, getBrowserString, getConstructor and display
      // read, and slot 1 holds the jar version; slots 3 and 4 are filled later by
      // ObjectHardwareInfo.
      info[2] = boardVendor;      
      info[1] = jarVersion();

   }

   // Browser display for GPIB
   @Override
   public String[] getBrowserInfo()
   {
        // Captions sit at even indexes and values at odd ones: vendor, board index, then primary
        // address.
        String [] display = new String[6];
        display[0] = "GPIB board vendor:";
        display[1] = (String) info[2];
        display[2] = "GPIB board index:";
        display[3] = String.valueOf(boardIndex);
        display[4] = "Primary address:";
        display[5] = String.valueOf(primaryAddress);

        return display;
   }
   @Override
   public String getBrowserString()
   {
        // For example, primary 5, vendor "ni" and board 0 give "primary address 5 (ni board 0)".
        return "primary address " + primaryAddress + " (" +
                (String) info[2] + " board " + boardIndex + ")";
   }       
   
   @Override
   public void actionPerformed(java.awt.event.ActionEvent event)
   {
      // The time is captured once and used both for the event record and the clock vector; the
      // timer callback is executed only when timerFcn is not the ACTION constant.
      eventTime = java.util.Calendar.getInstance();

      if (timerFcn != ACTION) {
         executeEvent(TIMER_FCN, "Timer", eventTime,
            new com.mathworks.toolbox.instrument.events.ICEvent("Timer",
                                                                constructClockVector(eventTime)));
      }
   }

  
   // Create timer object  
   @Override
   protected void createTimer()
   {
      // timerPeriod is in seconds and the timer takes whole milliseconds, so the cast truncates:
      // 1.5 becomes 1500 and 0.0004 becomes 0. wasTimerStarted tells closeHardware to hold the
      // timer.
      timer = new com.mathworks.util.Timer((int)(timerPeriod * 1000.0), this, 1, 5, "GpibDllTimer");
      timer.start();
      wasTimerStarted = true;
   }

   // Test to see if another gpib object has been opened with the same
   // board index, primary address, and secondary address.
   @Override
   protected boolean isInUse()
   {
      // Linear scan over every registered instrument. Only GpibDll objects that are OPEN and share
      // board index, primary address and secondary address count, so a closed duplicate does not
      // block opening.
      for (int index = 0; index < allInstrumentObjects.size(); index++){
          Object instObj = allInstrumentObjects.elementAt(index);
          if (instObj instanceof com.mathworks.toolbox.instrument.GpibDll){
              GpibDll gpibObj = (GpibDll) allInstrumentObjects.elementAt(index);
              if (gpibObj.boardIndex == boardIndex &&
                  gpibObj.primaryAddress == primaryAddress &&
                  gpibObj.secondaryAddress == secondaryAddress &&
                  gpibObj.status == OPEN){
                 return true;
              }
          }
      }
      return false;
   }
   
   // fopen overloaded method for GPIB
   @Override
   protected void openHardware() throws com.mathworks.toolbox.testmeas.util.TMException
   {
      // The in-use check runs before any native handle is created.
      if (isInUse()) {
         displayError(INUSE);
      }

      // The handle returned is stored in the shared field and passed to every later native call
      // until Close.
      handle = Create(boardIndex, primaryAddress, secondaryAddress, timeout, eoiMode, false);
        
      // Handles below 1 correspond to errors in create.
      if (handle < 1){
          // On failure the handle itself is the error code, so it is passed as both arguments; any
          // translated text containing "timeout" is replaced by the POWERON hint.
          String message = TranslateErrorCode(handle, handle);
          if (message.indexOf("timeout") != -1) {
              message = POWERON;
          }
          displayError("GPIB: " + message);
      }   
   }

   // fclose overloaded method for GPIB
   @Override
   protected void closeHardware() throws com.mathworks.toolbox.testmeas.util.TMException
   {
      // Unregister from the poller when the object polls.
      if (objectPolls) {
         // Polling is stopped and the timer held before Close releases the handle that their
         // callbacks would use.
         Poller.removeInstrument(this);
      }

      if (wasTimerStarted) {
          timer.hold();
      }

      int result = Close(handle);
      if (result < SUCCESS) {
         displayError("GPIB: " + TranslateErrorCode(handle, result));
      }
   }

   /*
    * Dispose all the MATLAB references associated with the GpibDll object.
    */
   @Override
   protected void disposeMLArrayRefs(){
	//dispose super class fields first
	superDisposeMLArrayRef();  
	// Superclass references are released first, then the timer, if one exists, stops delivering
	// ticks to this object.
	if (timer != null) { timer.removeActionListener(this);}
   }
   
   // Constructor args for GPIB
   @Override
   public final Object[] constructorargs()
   {
      // Three constructor arguments: the adaptor from info[0], then the board index and primary
      // address boxed as Integer.
      Object [] args = new Object[3];
      args[0] = info[0];
      args[1] = new Integer(boardIndex);
      args[2] = new Integer(primaryAddress);

      return args;
   }
   
   // Constructor string for GPIB
   @Override
   public final String getConstructor()
   {
      // Unlike constructorargs, the MATLAB constructor text uses the vendor from info[2]; for
      // example, vendor ni, board 0 and primary 5 give "gpib('ni', 0, 5);".
      return "gpib('" + info[2] + "', " + boardIndex + ", " + 
             primaryAddress + ");";
   }

   @Override
   public String getConstructorDescription()
   {
      return 
      "Vendor - " + info[2] + ", " + 
      "BoardIndex - " + boardIndex + ", " + 
      "PrimaryAddress - " + primaryAddress;
   }
   
   @Override
   public String getInstrfindArgs()
   {
      // For example, board 0, primary 5 and tag "scope" give "('Type', 'gpib', 'BoardIndex', 0,
      // 'PrimaryAddress', 5, 'Tag', 'scope');", with type set by configureProps.
      return "('Type', '" + type + "', 'BoardIndex', " + boardIndex + ", " +
             "'PrimaryAddress', " + primaryAddress + ", 'Tag', '" + 
             tag + "');";
   }

   @Override
   public boolean supportsAsynchronousOperations(){
      // Asynchronous reads and writes are offered only when the object was configured with
      // polling.
      return objectPolls;
   }   

   @Override
   protected void hardwareStopAsync() throws com.mathworks.toolbox.testmeas.util.TMException{
      // The status is saved before the closed check, so it is recorded even when no native stop is
      // issued.
      oldTransferStatus = transferStatus;
      if (status == CLOSED) {
         return;
      }
   	  int result = StopAsync(handle);
      if (result < SUCCESS){
         displayError("GPIB: " + TranslateErrorCode(handle, result));
      }
   }

   @Override
   protected void hardwareFlushOutput() throws com.mathworks.toolbox.testmeas.util.TMException{
	  oldTransferStatus = transferStatus;
      // Only an asynchronous write in progress on an open object is stopped; a pending read keeps
      // running.
      if (status == OPEN && transferStatus == WRITE){
		 int result =  StopAsync(handle);
         if (result < SUCCESS){
            displayError("GPIB: " + TranslateErrorCode(handle, result));
         }
      }
   }

   @Override
   public int getAsyncActionType(int actionType, int bytesReceived){
      // Only action type 1 is reclassified. A current WRITE gives 2 and READ gives 1; otherwise
      // the status saved by the last stop or flush decides, and -1 results if neither applies. For
      // example, after hardwareStopAsync during a write, once transferStatus has left WRITE, 1
      // still becomes 2. Other types pass through unchanged.
      if (actionType == 1){
          if (transferStatus == WRITE){
             actionType = 2;
          }
          else if (transferStatus == READ){
             actionType = 1;
          }
          else if (oldTransferStatus == WRITE){
              actionType = 2;
          }
          else if (oldTransferStatus == READ){
              actionType = 1;
          }
          else {
             actionType = -1;
          }
      }
      return actionType;
   }

   @Override
   protected void verifyWriteOperation(int written) throws com.mathworks.toolbox.testmeas.util.TMException {
       // Refuses to start a write while any asynchronous transfer is active; unlike
       // verifyReadOperation, it does not set transferStatus itself.
       if (transferStatus == WRITE){
           displayError("An asynchronous write is already in progress.");
       }
       else if (transferStatus == READ){
           displayError("An asynchronous read is already in progress.");
       }
   }

   @Override
   protected void verifyReadOperation() throws com.mathworks.toolbox.testmeas.util.TMException {
       if (transferStatus == WRITE){
           displayError("An asynchronous write is already in progress.");
       }
       else if (transferStatus == READ){
           displayError("An asynchronous read is already in progress.");
       }

       // Set the TransferStatus to reading.
       transferStatus = READ;
   }   

   // Write binary data to hardware
   @Override
   public int writeBinaryToHardwareAsync(byte [] mlarray){
      // Sends the whole array length and passes this object along with the handle to the driver.
      return WriteBinaryByteAsync(this, handle, mlarray, mlarray.length);
   }

   @Override
   protected int writeAsciiToHardware(String data){
      // Sends data.length() characters, with the current EOI mode converted to an int.
      return Write(handle, data, data.length(), bool2int(eoiMode));
   }

   @Override
   protected int writeBytes(Object data, int dataLength, int precision){
      // Dispatches on the runtime type. Arrays go straight to the matching WriteBinary call, and
      // boxed scalars are first converted by the object2...Array helpers. Any other type leaves
      // the -1 result, and all ten branches pass eoiMode the same way.
      int sent = -1;

      if (data instanceof byte []) {
         sent = WriteBinaryByte(handle, (byte []) data, dataLength, bool2int(eoiMode)); 
      }
      else if (data instanceof Byte) {
         sent = WriteBinaryByte(handle, object2byteArray(data), dataLength, bool2int(eoiMode)); 
      }
      else if (data instanceof short []) {
         sent = WriteBinaryShort(handle, (short []) data, dataLength, bool2int(eoiMode)); 
      }
      else if (data instanceof Short) {
         sent = WriteBinaryShort(handle, object2shortArray(data), dataLength, bool2int(eoiMode)); 
      }
      else if (data instanceof int []) {
         sent = WriteBinaryInt(handle, (int []) data, dataLength, bool2int(eoiMode));
      }
      else if (data instanceof Integer) {
         sent = WriteBinaryInt(handle, object2intArray(data), dataLength, bool2int(eoiMode));
      }
      else if (data instanceof float []) {
         sent = WriteBinaryFloat(handle, (float []) data, dataLength, bool2int(eoiMode)); 
      }
      else if (data instanceof Float) {
         sent = WriteBinaryFloat(handle, object2floatArray(data), dataLength, bool2int(eoiMode)); 
      }
      else if (data instanceof double []) {
         sent = WriteBinaryDouble(handle, (double []) data, dataLength, bool2int(eoiMode));
      }
      else if (data instanceof Double) {
         sent = WriteBinaryDouble(handle, object2doubleArray(data), dataLength, bool2int(eoiMode));
      }

      return sent;
   }

   @Override
   public int readBinaryFromHardwareAsync(int len)
   {
	  // The async read is started with this object and the handle; the data is fetched later
	  // through readAsynchronousDataFromHardware.
	  return ReadBinaryByteAsync(this, handle, len);
   }
   
   /*
    * The result of Read is returned as Object array. Element  0 is data containing chars, and 
    * Element 1 is an integer representing the termination reason (currently 0 or 1). 
    */
   @Override
   protected Object [] readAsciiFromHardware(int numBytes, double timeOut)
   {
    // Read returns either a one-element array, which is passed back untouched, or the data plus an
    // Integer flag. A flag of 1 is mapped to InputBuffer.REASONS[1] and any other value to
    // REASONS[0], so callers receive the REASONS entry in place of the code.
    Object [] result = Read(handle, numBytes);
    if (result.length == 1) {
        return result;
    }
    else if (((Integer)result[1]).intValue() == 1){
        result[1] = InputBuffer.REASONS[1];              // terminator char
    }
    else {
        result[1] = InputBuffer.REASONS[0];              // other than terminator char 
    }                                                                                                           
    return result;
   }

	
   // readBinary
   @Override
   protected Object [] readBinaryFromHardware(int num, double timeOut)
   {
	  // Binary reads pass 0 as the eoiMode argument, regardless of the object's EOIMode.
	  return ReadBinary(handle, num, 0);
   }

   // GetAsyncReadData
   @Override
   public byte [] readAsynchronousDataFromHardware(int num)
   {
	  return GetAsyncReadData(handle, num);
   }

   // Translate errors
   @Override
   protected String getErrorMessageFromHardware(int num)
   {
 	  // Shared by the trigger and clear paths below, which report failures through it.
 	  return "GPIB: " + TranslateErrorCode(handle, num);
   }

   // Set the Success value
   @Override
   protected int getSuccessValue()
   {
      return SUCCESS;
   }

   // Generate GPIB Trigger.
   @Override
   protected void hardwareGPIBTrigger() throws com.mathworks.toolbox.testmeas.util.TMException
   {
      // Trigger and Clear apply the same SUCCESS check as the setters but build the message
      // through getErrorMessageFromHardware.
      int result = Trigger(handle);
      if (result < SUCCESS) {
         displayError(getErrorMessageFromHardware(result));
      }
   }

   // GPIB Clear
   @Override
   protected void hardwareGPIBClear() throws com.mathworks.toolbox.testmeas.util.TMException
   {
      int result = Clear(handle);
      if (result < SUCCESS) {
         displayError(getErrorMessageFromHardware(result));
      }
   }
   
   // Serial Poll
   public int spoll(int mode) throws com.mathworks.toolbox.testmeas.util.TMException
   {
      int result = 0;
      int statusByte = 0;

      // Poll immediately and return the value to MATLAB.
      if (mode == 0) {
         // Mode 0 issues a single poll; a negative status byte is reported through displayError,
         // and the raw byte is the return value.
         statusByte = SPoll(handle);
         if (statusByte < 0)
            displayError("GPIB: " + TranslateErrorCode(handle, statusByte));
         return statusByte;
      }

      // SPoll repeatedly until a service request or a timeout.
      else {
         // Any other mode polls repeatedly until the instrument requests service or timeout
         // seconds pass, and returns the last poll. If the loop body never runs, the result is 0.
         long ctime = currentNanoTicTime();
         // Each pass issues one SPoll. For example, status bytes 0x01 then 0x41 stop the loop
         // after the second poll, because 0x41 & 0x40 is nonzero, and 0x41 is returned.
         while (nanoTicTimeout(ctime,timeout) != true) {
            result = SPoll(handle);
            if (result < 0)
               displayError("GPIB: " + TranslateErrorCode(handle, result));
            // Stop as soon as the status byte reports a service request (RQS bit).
            if ((result & 0x40) != 0)
               break;
         }
         return result;
      }
   }

   // Get Hardware Info
   public Object [] hardwareInfo(String adaptor, String boardVendor, String dllPath)
               throws com.mathworks.toolbox.testmeas.util.TMException
   {

       // The vendor check runs before anything is filled; hwinfo is then filled in stages and
       // returned early wherever no further data exists.
       if (!isVendorSupported(dllPath,boardVendor)){
          TMStringUtil.error("Specified ADAPTOR was not found or could not be loaded.");
       }
       // Set initial Adaptor, Version, and Board Vendor in the struct.
      hwinfo[0] = adaptor;
      String version = jarVersion();
      hwinfo[1] = version;
      hwinfo[2] = boardVendor;

      // Get the board and driver descriptions.
      hwinfo[5] = HwInfo(3);
      hwinfo[6] = HwInfo(4);

      // Get Board indexes.  If none are found simply return 
      // the board vendor and board and driver descriptions.
      int [] boardIndex = FindBoards();
      // This local array shadows the boardIndex field for the rest of the method; a null result
      // means no boards were found.
      if (boardIndex == null) {
         return hwinfo;
      }

      // Add the Board Indexes into the hwinfo struct.
      hwinfo[3] = boardIndex;

      // If no scan commands exist simply return the hwinfo struct.
      if (getScanCommands().size() == 0) {
         return hwinfo;
      }

      // The scan commands are converted to a String array, and FindInstruments answers with a flat
      // array of triples or null.
      Object [] instrument = 
         FindInstruments(boardIndex, TMStringUtil.vector2StringArray(getScanCommands()));

      // If no devices were found simple return the hwinfo struct.
      if (instrument == null) {
         hwinfo[4] = null;
         return hwinfo;
      }

      // Get the constructors.
      String [] constructor = new String[instrument.length/3]; 
      // Each instrument takes three consecutive entries: board index, primary address and a third
      // value not used here. For example, entries {0, 5, x, 1, 7, y} with vendor ni yield
      // "gpib('ni', 0, 5);" and "gpib('ni', 1, 7);".
      int [] bIndexTemp = new int[instrument.length/3]; 
      int intIndex2 = 0;
      for (int intIndex1 = 0; intIndex1 < instrument.length; intIndex1 += 3) {
         bIndexTemp[intIndex2] = ((Integer) instrument[intIndex1]).intValue();
         constructor[intIndex2] = "gpib('" + boardVendor + "', " + bIndexTemp[intIndex2]
           + ", " + ((Integer)instrument[intIndex1 + 1]).intValue() + ");"; 
         intIndex2++;
      }

      // Set the Constructors into the hwinfo struct.
      hwinfo[4] = constructor;

      boardIndex = null;
      instrument = null;
      constructor = null;
      bIndexTemp = null;
      
      return hwinfo;
   } // End Hardware Info

  public boolean isVendorSupported(String dllPath, String boardVendor) throws com.mathworks.toolbox.testmeas.util.TMException {
      // The vendor is compared in lower case. "test" is accepted without loading any library; any
      // other vendor must be among those whose adaptor libraries load from dllPath.
      String vendor = boardVendor.toLowerCase();
      if (vendor.equals("test")){
          return true;
      }

      String [] vArray = findValidAdaptors(dllPath);
      for (int ii = 0; ii<vArray.length; ii++){
          if (vArray[ii].equals(vendor)){
              return true;
          }
      }

       return false;
   }

   public static String [] findValidAdaptors(String dllPath) throws TMException
   {
       // Check for the toolbox's existence.
       if (!IS_TOOLBOX_INSTALLED) {
          throw new TMException("Undefined function or variable 'instrhwinfo'.");
       }

       // Candidates are first narrowed by the installed GPIB32 vendor rules, and each is then
       // loaded as dllPath, FILESEP, the adaptor name and the platform library extension.
       String [] adaptorArray = findValidGpib32AdaptorsToTestBasedOnInstalledGpib32Dll();
       String [] vendorArray = new String[adaptorArray.length];
       int index = 0;

       String nativePathExt = com.mathworks.toolbox.instrument.Instrument.extension();

       for (int i = 0; i < adaptorArray.length; i++){
          try{
              // A library that loads marks its vendor as valid. Security or link failures just
              // skip the candidate, so the result can be shorter than the candidate list and is
              // trimmed to index entries.
              System.load(dllPath + FILESEP + adaptorArray[i] + nativePathExt);
              vendorArray[index++] = gpibVendors[AdaptorInfo.indexOf(gpibAdaptors, adaptorArray[i])];
          }
          // check for security exceptions.
          catch (java.lang.SecurityException e) {
          }
          // check for UnsatisfiedLinkError exceptions
          catch (java.lang.UnsatisfiedLinkError e) {
          }
       }
       String [] vArray = new String[index];
       System.arraycopy(vendorArray,0,vArray,0,index);
       return vArray;

   }
   
    public static String [] findValidGpib32AdaptorsToTestBasedOnInstalledGpib32Dll()
    {

    	int index, idx = 0;		// Used for indexing.

	    // Return all adaptors if no GPIB32 dll vendor is set.
	    if (gpib32DllVendor.equals("")) {
    		// The shared gpibAdaptors array itself is returned here, not a copy.
    		return gpibAdaptors;
	    }

	    String [] adaptors = new String[gpibAdaptors.length];

	    // The first matching rule admits an adaptor. Unflagged adaptors in GPIB_32_IMPACT always
	    // pass. A flagged adaptor passes if its vendor is the installed one, if the installed
	    // vendor is "none" and its vendor is not ni, if its vendor is contec, or under the pairs
	    // mcc to ics, cec to keithley and ni to mcc. For example, with mcc installed, a flagged
	    // ics passes and a flagged ni does not.
	    for (index = 0; index < gpibAdaptors.length; index++) {
            
            // NOTE: If AdaptorInfo dll lists are updated, then the IF's below may also need to be updated

      		if (!AdaptorInfo.
	      		     GPIB_32_IMPACT[index]) {
	            adaptors[idx++] = gpibAdaptors[index];
		    }
		    // Design contract: adaptor vendor corresponding to the installed GPIB32.DLL)
		    else if (gpib32DllVendor.equals(AdaptorInfo.GPIB_VENDORS[index])) {
			        adaptors[idx++] = gpibAdaptors[index];
		    }
		    // Design contract: anything but NI
		    else if ((gpib32DllVendor.equals("none")) &&
		             (!AdaptorInfo.GPIB_VENDORS[index].
			         equals("ni"))) {
			        adaptors[idx++] = gpibAdaptors[index];
		    }
            //Design contract: Always test contec.
            else if (AdaptorInfo.GPIB_VENDORS[index].
                equals("contec")) {
                  adaptors[idx++] = gpibAdaptors[index];  
            }                                                     
		    // Design contract: MCC needs to test ICS
		    else if ((gpib32DllVendor.equals("mcc")) &&
		             (AdaptorInfo.GPIB_VENDORS[index].
			         equals("ics"))) {
			        adaptors[idx++] = gpibAdaptors[index];
		    }
		    // Design contract: CEC needs to test keithley
		    else if ((gpib32DllVendor.equals("cec")) &&
		             (AdaptorInfo.GPIB_VENDORS[index].
			         equals("keithley"))) {
			        adaptors[idx++] = gpibAdaptors[index];
		    }
		    // Design contract: NI needs to test mcc
		    else if ((gpib32DllVendor.equals("ni")) &&
		             (AdaptorInfo.GPIB_VENDORS[index].
			         equals("mcc"))) {
			        adaptors[idx++] = gpibAdaptors[index];
		    }
	    }
	
	    // Trimmed to the idx accepted adaptors, in gpibAdaptors order.
	    String [] validAdaptors = new String[idx];
	    System.arraycopy(adaptors, 0, validAdaptors, 0, idx);

	    return validAdaptors;
    }

   // Get the hardware info for this gpib object.
   public Object [] ObjectHardwareInfo()
   {
      // Get the board and driver descriptions.
      info[3] = HwInfo(3);
      // Slots 3 and 4 are refreshed from the driver on every call, and the same info array object
      // is returned.
      info[4] = HwInfo(4);

      return info;

   }

   // hwinfo methods
   @Override
   protected Object [] getHwInfoStruct()
   {
      // Delegates to ObjectHardwareInfo so the hwinfo query sees freshly read descriptions.
      ObjectHardwareInfo();
      return info;
   }

   // hwinfo methods
   @Override
   protected String [] getHwInfoFields()
   {
      return HWINFO_FIELDS;
   }

/*================================================================

                        OBJECT PROPERTIES


================================================================*/   

   // CompareBits
   private static final Object [] comVals = new Object []{new Double(7), new Double(8)};
   /**
    * comVals gives bounds 7 to 8 for the bounded CompareBits property;
    * updateObjectSpecificProperties swaps in comVals8 when the valid compare bits start with 8.
    */
   private static final Object [] comVals8 = new Object []{new Double(8)};
   // Secondary Address
   private static final Object [] SadVals = new Object []{
            new Double(0),   new Double(96),  new Double(97),  new Double(98),  new Double(99), 
      new Double(100),      new Double(101),  new Double(102), new Double(103), new Double(104), 
      new Double(105),      new Double(106),  new Double(107), new Double(108), new Double(109), 
      new Double(110),      new Double(111),  new Double(112), new Double(113), new Double(114), 
      new Double(115),      new Double(116),  new Double(117), new Double(118), new Double(119), 
      new Double(120),      new Double(121),  new Double(122), new Double(123), new Double(124), 
      new Double(125),      new Double(126)};

   // Create structs.
   private static final HandshakeStatusStruct   hss = new HandshakeStatusStruct();
   /**
    * Shared static instances used as the defaults of the two status properties, separate from each
    * object's own status structs.
    */
   private static final BusManagementStatusStruct bmss = new BusManagementStatusStruct();
    
   /**
    * Read by the constructor and getProperties through DefaultICProp.addObjectProps; SadVals
    * enumerates 0 plus 96 to 126, 32 values in all.
    */
   static ICProp[] objectICProps =
   {
      new ICProp("BoardIndex", "double", "none", "", "", "whileopen", 1, 0),
      new ICProp("BusManagementStatus", "struct", "none", null, bmss, "always", 1, 0),
      new ICProp("ByteOrder", "string", "enum", byteOVals, "littleEndian", "never", 0, 0),
      new ICProp("BytesAvailableFcnMode", "string", "enum", dModeVals, "eosCharCode", "whileOpen", 0, 0),
      new ICProp("CompareBits", "double", "bounded", comVals, new Integer(8), "never", 1, 0),
      new ICProp("EOIMode", "string", "enum", boolVals, "on", "never", 1, 0),
      new ICProp("EOSCharCode", "ASCII Value", "ASCII Value", AsciiVals, "LF", "never", 1, 0),
      new ICProp("EOSMode", "string", "enum", EOSMVals, "none", "never", 1, 0),
      new ICProp("HandshakeStatus", "struct", "none", null, hss, "always", 1, 0),
      new ICProp("PrimaryAddress", "double", "bounded", PadVals, "", "whileOpen", 1, 0),
      new ICProp("SecondaryAddress", "double", "enum", SadVals, new Integer(0), "whileOpen", 1, 0),
      new ICProp("Type", "string", "none", "", "gpib", "always", 0, 0)

   }; //end objectICProps
   
   @Override
   protected void updateObjectSpecificProperties(ICProp[] objectICProps){
       // Rewrites property defaults to this object's current values: BoardIndex and PrimaryAddress
       // get the configured numbers, Name gets the default-format name, and CompareBits is
       // narrowed to {8} when getValidCompareBits starts with 8.
       for (int ii = 0; ii<objectProps.length; ii++){
           String propName = objectICProps[ii].name;
           if (propName.equals("BoardIndex")){
               objectICProps[ii].setDefaultValue(new Integer(boardIndex));
           }
           else if (propName.equals("CompareBits")){
               int[] vCompare = getValidCompareBits();
               if (vCompare[0] == 8){
                   objectICProps[ii].setConstraintValue(comVals8);
               }
           }
           else if (propName.equals("Name")){

              // Set name property in Constant Property Array.
              if (secondaryAddress == 0) {
                 objectICProps[ii].setDefaultValue
                                   ("GPIB" + boardIndex 
                                    + "-" + primaryAddress);
              }
              else {
                 objectICProps[ii].setDefaultValue
                                    ("GPIB" + boardIndex 
                                    + "-" + primaryAddress
                                    + "-" + secondaryAddress);
              }
           }
           else if (propName.equals("PrimaryAddress")){
               objectICProps[ii].setDefaultValue(new Integer(primaryAddress));
           }
       }
   }
   
   // Return the Object properties   
   public static ICProp[] getProperties()
   {
      // Builds the merged list from the static table alone, without needing an instance.
      return DefaultICProp.addObjectProps(objectICProps); 
   }

   // Display the gpib object information
   @Override
   public void display()
   {
      // Check for valid object
      if (!isvalid()) {
         // An invalid object prints the standard invalid display and nothing else.
         System.out.println(com.mathworks.toolbox.instrument.util.Displays.invalidDisplay());
         return;
      }

      // Valid object
      java.lang.String message = LINESEP +
        "   GPIB Object Using " + info[2] + " Adaptor : " + name + LINESEP + LINESEP +
        gpibDisplay();

      // The header names the vendor from info[2] and the object's name, for example "GPIB Object
      // Using ni Adaptor : GPIB0-5", followed by gpibDisplay().
      System.out.println(message);
   }

   // Set Display for the gpib object
   @Override
   public String setDisplay()
   {

      // Appends the GPIB property names to the common set display; braces mark the default
      // choices, on and none.
      java.lang.String message = com.mathworks.toolbox.instrument.util.Displays.getSetDisplay() +

      "    GPIB specific properties:" + LINESEP +
      "    BoardIndex" + LINESEP +
      "    CompareBits" + LINESEP +
      "    EOIMode: [ {on} | off ]" + LINESEP +
      "    EOSCharCode" + LINESEP +
      "    EOSMode: [ {none} | read | write | read&write ]" + LINESEP + 
      "    PrimaryAddress" + LINESEP +
      "    SecondaryAddress" + LINESEP + " " + LINESEP;

      return message;

   } // end gpib set Display

/****************************************************************************

                                CUSTOM
               - Gpib Abstract or dll specific access methods -

 ****************************************************************************/

   // The following need to be implemented in each of the gpib dll
   // specific subclasses.
   abstract int    Create(int boardIndex, int primaryAddress,
                          int secondaryAddress, double timeout, boolean eoiMode, boolean jnibind);

   /**
    * The returned status is checked against SUCCESS in closeHardware.
    */
   abstract int    Close(int handle);
   
   /**
    * A null return means no boards were found, as hardwareInfo handles it.
    */
   abstract int [] FindBoards();
   
   /**
    * Returns null or a flat array with three entries per instrument, the first two being Integer
    * board index and primary address.
    */
   abstract Object [] FindInstruments(int [] bIndex, String [] scommands);
   
   abstract int    Clear(int handle);
   
   /**
    * prop is EOIMODE, EOSMODE, EOSCHAR or COMPAREBITS; results below SUCCESS are errors.
    */
   abstract int    Set(int handle, int prop, int value);
   
   abstract int    SetDouble(int handle, int prop, double value);
   
   abstract double GetDouble(int handle, int prop);
   
   abstract int    Write(int handle, String value, int len, int eoiMode);
   
   abstract int    WriteBinaryByte(int handle, byte [] value, int len, int eoiMode);
   
   abstract int    WriteBinaryShort(int handle, short [] value, int len, int eoiMode);
   
   abstract int    WriteBinaryInt(int handle, int [] value, int len, int eoiMode);
   
   abstract int    WriteBinaryFloat(int handle, float [] value, int len, int eoiMode);
   
   abstract int    WriteBinaryDouble(int handle, double [] value, int len, int eoiMode);
   
   abstract int    WriteBinaryChar(int handle, char [] value, int len, int eoiMode);
   
   /**
    * Returns either one element, or data plus an Integer flag in which 1 marks termination by the
    * terminator character.
    */
   abstract java.lang.Object[] Read(int handle, int len);
   
   abstract java.lang.Object[] ReadBinary(int handle, int len , int eoiMode);

   abstract int                WriteBinaryByteAsync(Instrument obj, int handle, byte [] value, int len);

   abstract int                ReadBinaryByteAsync(Instrument obj, int handle, int len);   

   abstract byte []            GetAsyncReadData(int handle, int numBytes);

   abstract int                StopAsync(int handle);

   abstract int                Trigger(int handle);
  
   /**
    * line is one of the DAV to EOI selectors, and the result is converted by int2OnOff.
    */
   abstract int    Lines(int handle, int brdIndex, int line);
   
   /**
    * Types 3 and 4 are used for the board and driver descriptions.
    */
   abstract String HwInfo(int type);
   
   /**
    * Negative results are errors; otherwise spoll tests bit 0x40 of the result.
    */
   abstract int    SPoll(int handle);
   
   /**
    * Also called with a failed Create result as both the handle and the code.
    */
   abstract String TranslateErrorCode(int handle, int errorCode);

} // End GPIBDLL
