package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.NativeMatlab;
import com.mathworks.toolbox.testmeas.util.TMException;

// Abstract Reader class for all instrument types that support reading

public abstract class InstrumentReader extends InstrumentWriter 
{
   /**
    * ASCII and BINARY are passed as the precision argument to isReadAsyncOperationComplete and
    * getTimeoutMessage.
    */
   protected final static int                  ASCII                    = 0;                  // Precision = char
   protected final static int                  BINARY                   = 1;                  // Precision = uint8     

   public InstrumentReader()
   {
      inputBuffer = new InputBuffer(this);
   }

// BackDoor Functions ---------------------------------------------------------------------------
   
   // Invoked from functions that are allowed to update BytesAvailable
   public final void      updateBytesAvailable    (final int bytesAvailable)         { this.bytesAvailable    = bytesAvailable; }

// Instrument Object Properties -----------------------------------------------------------------
    
   // Read-only property
   public final void      setBytesAvailable       (int bytesAvailable) throws TMException
   {
      displayError(createReadOnlyPropertyError("BytesAvailable"));
   }
   
   public final int       getBytesAvailable       ()                         { return bytesAvailable;  }
   
   public final void      setInputBufferSize      (int inputBufferSize) throws TMException
   {
      if (status == OPEN)
         displayError("InputBufferSize cannot be set while OBJ is open.");
         
      if (inputBufferSize < 1)
         displayError(sInstrumentResources.getString("Instrument.InputBuffer.InvalidSize"));

      // Resizing discards the buffered data, so the count must drop to 0 with it.
      try { inputBuffer.setSize(inputBufferSize); bytesAvailable = 0; }
      catch(OutOfMemoryError E) 
      {
          // this.inputBufferSize still holds the old size here, because the field is only assigned
          // after a successful resize.
          inputBuffer.setSize(this.inputBufferSize); // restore previous size
          displayError(sInstrumentResources.getString("Instrument.InputBuffer.OutOfMemory"));
          bytesAvailable = 0;
          return;
      }
      this.inputBufferSize = inputBufferSize;
   }
   
   public final int       getInputBufferSize      ()                         { return inputBufferSize; }
   
   public final void      setValuesReceived       (int valuesReceived) throws TMException
   {
      displayError(createReadOnlyPropertyError("ValuesReceived"));
   }
   
   public final long      getValuesReceived       ()                         { return getWrappedValues(valuesReceived); }

// Public Methods (alphabetic) ------------------------------------------------------------------

   public              void      flushinput          (                                                                                                    ) throws TMException { if(!isvalid()) { displayError("Instrument object OBJ is an invalid object."); } if (readAsyncCount < 0) { readAsyncCount = 0; } hardwareFlushInput(); if (bytesAvailable > 0)	{ inputBuffer.flush(); bytesAvailable = 0; } }

   public final        Object[]  fread               (int size, int precision, int format) throws TMException
   {
      // Ensure that instrument is valid.
	  verifyObjectState();
      if (supportsAsynchronousOperations()) Poller.wakeUpTimer();
      // A negative async count is reset to 0 before every synchronous read.
      if (readAsyncCount < 0) { readAsyncCount = 0; }

      // The request is checked in bytes. For example, 100 values with a DATASIZE of 4 need 400
      // bytes of InputBufferSize.
      if (DATASIZE[precision] * size > inputBufferSize)
         displayError("SIZE * PRECISION must be less than or equal to InputBufferSize.");

      Object outputArray[] = new Object[3];

      try 
      {
        // The results hold the data, an Integer count of values and a message.
        Object results[] = readBinary(size, precision);

        // After obtaining the data, update VALUESRECEIVED and write the
		// data to the record file (if applicable).
		Object bdata = results[0];
        int count = ((Integer)results[1]).intValue();
        valuesReceived+= count;
        writeRawDataToFile(bdata,						   // data buffer
                           count,                          // value count to write
                           precision,			           // precision of data
                           "<",
                           "",
                           format);
        outputArray[0] = bdata;
        outputArray[1] = results[1];
        outputArray[2] = results[2];
        results 	   = null;
        bdata		   = null;	  
      }
      catch (Exception err)
      {
        // On failure the caller still gets the three-slot form: empty data, zero count, and the
        // exception text as the message.
        outputArray[0] = "";
        outputArray[1] = INTEGER_ZERO;
        outputArray[2] = err.getMessage();
        if (err.getMessage() == "Ctrl-C interrupted the read operation.")
        { 
      	throw new TMException("Ctrl-C interrupted the read operation.");
        }
      }
      return addToBinaryOutput(outputArray);
   }
   
   
   protected Object[] addToBinaryOutput(Object[] outputArray)
   {
       return outputArray;
   }

public final     Object[]  binblockread           (int precision, int format) throws TMException
{
  // Verify that a valid object is being used, and check the object's state
  verifyObjectState();

  updateObjectBinblockRead(); // deal with object peculiarities, if any, first

  if (supportsAsynchronousOperations()) Poller.wakeUpTimer();
      
  int    binDataCount =                 0;
  String endString 	 = (String) readData(1)[0];
  // The header follows the IEEE 488.2 definite-length block form: "#", one digit N, then N digits
  // giving the byte count. For "#3100" the header adds 1 + 1 + 3 = 5 to binDataCount.
  while (!endString.equals("#"))
  {
  	if (endString.equals(""))
  	{
  	  restoreObjectFromBinblockRead(); // restore any properties
  	  return(createBinBlockReadOutput("", "A binblock is not available to be read."));
  	}
  	else {endString = (String)readData(1)[0]; binDataCount++;}
  }
  // binDataCount already holds one count for each character skipped before the "#", because the
  // loop counts a character only after reading the next one; this adds the "#" itself.
  binDataCount++; // must count the "#" we just read, used for calculating ValuesReceived
  endString = (String) readData(1)[0];
  if (endString.equals(""))
  {
  	restoreObjectFromBinblockRead(); // restore any properties
  	return(createBinBlockReadOutput("#", "A binblock is not available to be read."));
  }
  int numOfDigitsInSize  = 0;
  int sizeOfDataToRead = 0;
  try
  {
  	numOfDigitsInSize = Integer.valueOf(endString).intValue();
  	binDataCount++; // must count the single digit character we just read, used for calculating ValuesReceived
  }
  catch(NumberFormatException error)
  {  // this only happens if the character was not a digit
  	restoreObjectFromBinblockRead(); // restore any properties
   	return(createBinBlockReadOutput("#" + endString, "A binblock is not available to be read."));
  }
  binDataCount += numOfDigitsInSize; // # chars we read to get sizeOfDataToRead.
                                     // we must add this value to ValuesReceived
  // next, read the number(N) of bytes to read
  if (numOfDigitsInSize == 0)
  {
  	restoreObjectFromBinblockRead(); // restore any properties
  	return(createBinBlockReadOutput("#0", "A binblock is not available to be read."));
  }
  endString = (String) readData(numOfDigitsInSize)[0];
  if (endString.equals(""))
  {
  	restoreObjectFromBinblockRead(); // restore any properties
  	return(createBinBlockReadOutput("#" + numOfDigitsInSize, "A binblock is not available to be read."));
  }
  try
  {
  	sizeOfDataToRead = Integer.valueOf(endString).intValue();
  }
  catch(NumberFormatException error)
  {  // this only happens if the characters were not all digits
  	restoreObjectFromBinblockRead(); // restore any properties
   	return(createBinBlockReadOutput("#" + numOfDigitsInSize + endString, 
   									"A binblock is not available to be read."));
  }
  if (sizeOfDataToRead > inputBufferSize) 
  {
  	  displayError("The binblock contains " + sizeOfDataToRead + 
  		          " bytes and is greater than InputBufferSize." + LINESEP + "Use FREAD to read the data.");
  }
  // next, call fread
  Object outputArray[] = 	fread(sizeOfDataToRead / DATASIZE[precision], 
  									precision, 
  									format);
  // the binDataCount gives the total number of characters we read (i.e.  the "#", the numOfDigitsInSize
  // we had to read to get the sizeOfDataToRead, and the sizeOfDataToRead 
  int valuesReadSoFar = ((Integer) outputArray[1]).intValue();  
  // Any shortfall against the requested value count is treated as a timeout, and the message from
  // fread is overwritten.
  if (valuesReadSoFar != sizeOfDataToRead / DATASIZE[precision])
  {   // an error at this point is caused by a timeout
	  	outputArray[2] = "A timeout occurred before the binblock was read.";
  }
  // The count returned mixes data values and header characters. For "#3100" with 25 four-byte
  // values it is 25 + 5 = 30.
  outputArray[1] = new Integer(valuesReadSoFar + binDataCount);
  // fread already added the data values, and readData does not touch valuesReceived, so only the
  // header characters are added here.
  valuesReceived += binDataCount;
  restoreObjectFromBinblockRead(); // restore any properties

  // finally, return to the user the binary data
  return(outputArray);
} // end of binblockread

// fscanf ---------------------------------------------------------------------------------------

   public final     Object[]  fscanf                 (int size                                                                                                                   ) throws TMException   
   {  
      verifyObjectState();
      if (supportsAsynchronousOperations()) Poller.wakeUpTimer();
      if (readAsyncCount < 0 ) { readAsyncCount = 0; }
	  // Size 0 passes the check and means read until the terminator.
	  if (size > inputBufferSize) throw new TMException("SIZE must be less than or equal to InputBufferSize.");

	  Object outputArray[] = new Object[3];
      // The flag is set only while the ASCII read is in progress.
      performingRead = true;
	  try       
	  {
		Object[] results = readAscii(size);
        String readResult = (String) results[0];
        writeRawDataToFile(	readResult,  			    //String data
                           	"<");
   		valuesReceived += readResult.length();         
	    outputArray[0] = readResult;
        outputArray[1] = new Integer(readResult.length());
		outputArray[2] = results[1]; 
	  }
	  catch (Exception err) 
	  {
        outputArray[0] = "";
        outputArray[1] = INTEGER_ZERO;
        outputArray[2] = err.getMessage();
	  }
      performingRead = false;
	  return addToASCIIOutput(outputArray);
   }
   
   protected Object[] addToASCIIOutput(Object[] output)
   {
       return output;
   }
   
   public final     Object[]  fgets                  (                                                                                                                           ) throws TMException   
   {
      return fscanf(0);
   }
   
   public final     Object[]  fgetl                  (                                                                                                                           ) throws TMException   
   {
      Object[] out = fgets();
      // The terminator is stripped only when the message is empty, so a timed-out or failed line
      // is returned as it was read.
      if(((String)out[2]).equals("")) out[0] = removeTerminator((String)out[0]);
      return out;
   }
   
   // Strips a trailing single-character terminator in terminator modes 1 and 3.
   protected        String    removeTerminator(String in, int mode, int term)
   {
      // Only modes 1 and 3 strip, and only one trailing character equal to term. With term 10,
      // "abc\n" becomes "abc".
      switch (mode)
      {
         case 1:
         case 3:
            if (in.endsWith(new Character((char) term).toString())) return in.substring(0, in.length() - 1);
            return in;
         default:
            return in;
      }
   }

   /**
    * Writes the command, then reads one response up to the terminator.
    */
   public final     Object[]  query                  (Object[] echoOnly                                                                                                                         ) throws Exception     { verifyObjectState(); fprintf(echoOnly, 0); return fscanf(0); }
   public final     Object[]  query                  (String   echoOnly                                                                                                                         ) throws Exception     { verifyObjectState(); fprintf(echoOnly, 0); return fscanf(0); }
                    
   public 			void      stopAsyncRead			  (){ readAsyncCount = 0; readAsyncStartTime = nanoBadTime(); return; }
   
   /**
    * After this, inputBuffer is null, and any later read or resize that uses it throws a
    * NullPointerException.
    */
   public           void      disposeInputBuffer       (){ inputBuffer.dispose(); inputBuffer = null; }
      
// ASCII Functions ------------------------------------------------------------------------------

// If sizeRequested==0, then read from the buffer until the terminator sequence is reached,
// otherwise read from the buffer until either a) the terminator sequence is reached, or
// b) sizeRequested bytes have been read.  
public Object[] readAscii(int sizeRequested) throws Exception
{
  String			valReadStr  	= "";
  Object[]			results			= null;
  Object[]			moreResults 	= null;
  Object[]			evenMoreResults = null;
  long currentTime = currentNanoTicTime(); // get current time
  int duration = sizeRequested;
  // if user specified SIZE to be 0, then read until the terminator is reached, 
  // up to inputBufferSize size
  if (sizeRequested == 0) 
  {
     // A size of 0 means read until the terminator, capped at the input buffer size.
     duration = inputBufferSize;
  }
  
  // first read up to the first duration number of characters from the ASCII input buffer
  results 	= getASCIIDataFromBuffer(duration);
  valReadStr = (String)results[0];
  
  // if everything was read from the buffer, or if it is ok to stop reading,
  // then return the characters that we have read
  if ((valReadStr.length() != duration) &&
     (! okToTerminateASCIIRead((Integer)(results[1])))) 
  {     // we are here because all the data we requested isn't in our buffer yet
      // This is what is still missing. For example, with a duration of 100 and 40 characters from
      // the buffer, 60 remain.
      int remainingLength = duration-valReadStr.length();
      double    			i         =   0;
      // wait for the data by polling until it is available or a timeout occurs
      while ((! isReadAsyncOperationComplete(remainingLength,ASCII)) && (! nanoTicTimeout(currentTime,timeout)))
      {
         // The first ten passes only yield the thread; later passes also let MATLAB service
         // pending events and then sleep.
         if( i < 10 ) 
         {
            // give time for the thread to read data into the JVM's input hardware buffer.
            Thread.sleep(0);
            i++;
         }
         else 
         {
            NativeMatlab.processSynchronousSystemEvents();
            Thread.sleep(SLEEPTIME); //yield
         }   				  
      }
      if (nanoTicTimeout(currentTime, timeout)) // time is out
      {
         // return whatever data made it into the buffer, with the timeout message
         evenMoreResults 	= getASCIIDataFromBuffer(remainingLength); 
         valReadStr += (String)evenMoreResults[0];
         evenMoreResults[0] = valReadStr;
         // The timeout message is attached only when the final buffer pull still leaves the result
         // short.
         if (duration != valReadStr.length())  // timeout occurred
         {
            evenMoreResults[1] = getTimeoutMessage(sizeRequested, ASCII);
         }
         else evenMoreResults[1] = "";
         return evenMoreResults;
      }
      if (ctrlc_flag) 
      {
         // return whatever data made it into the buffer, with the Ctrl-C message
         evenMoreResults 	= getASCIIDataFromBuffer(remainingLength); 
         valReadStr += (String)evenMoreResults[0];
         evenMoreResults[0] = valReadStr;
         if (duration != valReadStr.length())
         {
            evenMoreResults[1] = "Ctrl-C interrupted the read operation.";
         }
         else evenMoreResults[1] = "";
         return evenMoreResults;
      }
  
      moreResults 		= getASCIIDataFromBuffer(remainingLength);  
      valReadStr 		= valReadStr + moreResults[0];
      moreResults[0] 	= valReadStr;
      if (!okToTerminateASCIIRead((Integer)(moreResults[1])) && valReadStr.length() != duration)
      {
         // still not done, so read the rest directly from the hardware
         Object[] hardwareResults = readAsciiFromHardware(duration - valReadStr.length(), timeout);
         // A String in slot 0 means the hardware read succeeded; otherwise slot 0 holds an Integer
         // error code.
         if (hardwareResults[0] instanceof String)
         {
            hardwareResults[0] = valReadStr + (String)hardwareResults[0];
            // sizeRequested, not duration, is passed so the success check still sees 0 for a
            // read-to-terminator request.
            return convertToASCIIOutput(hardwareResults, sizeRequested, (Integer)hardwareResults[1]);
         }
         int errorCode = ((Integer)hardwareResults[0]).intValue();
         Object[] errorResults = new Object[2];
         errorResults[0] = valReadStr;
         errorResults[1] = getErrorMessageFromHardware(errorCode);
         return errorResults;
      }
      return convertToASCIIOutput(moreResults, sizeRequested, (Integer)moreResults[1]);
  }
  // it is o.k. to stop reading so just convert the found ascii characters and return them
  return convertToASCIIOutput(results, sizeRequested, (Integer)(results[1]));
}

protected boolean okToTerminateASCIIRead(int errorCode)
{  // a nonzero reason code means the read may stop
   return errorCode != 0;
}


protected Object[] getASCIIDataFromBuffer(int numBytes)
{
 Object output[] = inputBuffer.getDataWithInfo(numBytes); // get the hunk, and status
// An empty buffer yields an empty string with reason SIZE, which okToTerminateASCIIRead treats as
// a reason to keep reading.
if ( output == null )
 {
	 output 	= new Object[2];
	 output[0]  = "";
	 output[1]  = SIZE;
  }    
 // convert the data from an array of bytes to a string
 else 
 {
 	// Bytes are decoded with the platform default charset.
 	String tempStr = new String ((byte[])output[0]);
 	output[0] = tempStr;
 }
 return output;     
}


// convertToASCIIOutput -----------------------------------------------------------------------------
//  Takes the "raw" data in index 0 and replaces index 1 with the message describing
//  why the read stopped.

private Object[] convertToASCIIOutput(Object[] rawData, int sizeRequested, int reasonCode)
{
     try
	{   	
         // If the message lookup throws, slot 1 keeps the Integer reason code instead of a
         // message.
         rawData[1] = wasAsciiReadSuccessful((String)(rawData[0]), sizeRequested, reasonCode);
        }
     catch (TMException err){err.printStackTrace();}
     return rawData;
}
    
// BINARY Functions -----------------------------------------------------------------------------


 /****************************************************************************
  *                     getBinaryCountToReadFromBuffer
  *
  * This function determines how many bytes should be read from the
  * buffer. If the next block holds enough bytes, the requested count is
  * returned. If the next block is terminated, its size rounded down to a
  * multiple of the data size is returned. If there is not enough data in
  * the buffer then -1 is returned.
  ****************************************************************************/
  public int getBinaryCountToReadFromBuffer(int numBytes, int precision)
  {
    int bytesInNextBlock  = 0;
    if (supportReadAsyncMode()) {
    	 // In async read mode the whole buffer counts across blocks; otherwise only the next block
    	 // is considered.
    	 if (getBytesAvailable() >= numBytes) return numBytes; else return -1;
    }
    if (bytesAvailable == 0) 
    {  // nothing in buffer
       return -1;
    }
    bytesInNextBlock = inputBuffer.getNextSize();      
    int isNextBlockTerminated = inputBuffer.getNextReason();

      // if enough bytes return those bytes
    if (bytesInNextBlock >= numBytes) {
        return numBytes;
    } else if (isNextBlockTerminated == 0) {
    	return -1; //not enough data, and not terminated 
    }

    // the block is terminated, so return the size of the block but ensure
    // that it is a multiple of datasize so a word is not split.
    bytesInNextBlock = (bytesInNextBlock/DATASIZE[precision]) * DATASIZE[precision];
    return bytesInNextBlock;
 }

 /**************************************************************************
  *                             readBinary
  *  
  * First the data in the buffer (if any) is used. If there is not
  * enough data then this waits for it, and if still not enough, the
  * additional data is read from hardware and added to the buffer and
  * then interpreted.
  **************************************************************************/

 public Object[] readBinary(int numValues, int precision) throws Exception
 {
		Object          results[]  	  	= null;
    	double    		i         		= 0;
        int				numReq			= 0;
        int				bytesToGetFromBuffer = 0;
        long currentTime				= currentNanoTicTime(); // get current time
        numReq = numValues * DATASIZE[precision];
        if ((bytesToGetFromBuffer = getBinaryCountToReadFromBuffer(numReq, precision)) != -1) {
            results = getBinaryDataFromBuffer(bytesToGetFromBuffer);
            return convertToBinaryOutput(results, ((byte[])results[0]).length, numValues, precision, "");
        }
        // Not enough data, so wait for the data (if needed)
        while ((! isReadAsyncOperationComplete(numReq,BINARY)) && (! nanoTicTimeout(currentTime,timeout)))
        {
         	// Ctrl-C is checked on every polling pass here; the ASCII path checks ctrlc_flag only
         	// after its wait loop ends.
         	if (ctrlc_flag) {
                throw new TMException("Ctrl-C interrupted the read operation.");
         	} 
        	if( i < 10) 
        	{
        		// give time for the thread to read data into the JVM's input hardware buffer.
        		Thread.sleep(0);
        		i++;
        	}
        	else 
        	{
        		Thread.sleep(SLEEPTIME); //yield
        	}   				  
	    }
        if (nanoTicTimeout(currentTime, timeout)) { // time is out
           return convertToBinaryOutputAfterError(numValues, precision, null); 
         } 
    
         // If there is enough data now, then find how many bytes to get from buffer 
         if ((bytesToGetFromBuffer = getBinaryCountToReadFromBuffer(numReq, precision)) != -1) {
            results = getBinaryDataFromBuffer(bytesToGetFromBuffer);
            return convertToBinaryOutput(results, ((byte[])results[0]).length, numValues,precision,"");
         }
        
        // if there is not enough data, then read more data from hardware and get that much data.
        int sizeLeft = 0;
        // Streaming objects ask the hardware for the full request; other objects ask only for what
        // the buffer does not already hold. For example, 100 bytes requested with 30 buffered
        // reads 70.
        if(this instanceof InstrumentAsyncContinuous) sizeLeft = numReq;  // this is for Async Streaming
        else                                          sizeLeft= numReq - getBytesAvailable();
        results = readBinaryFromHardware(sizeLeft, timeout );
        // A single-element result carries only a hardware error code; a successful read returns
        // data plus an actual size.
        if (results.length==1) { // hardware error
   		    return convertToBinaryOutputAfterError(numValues, precision, (Integer)results[0]);
        }
        else { // size > 1, i.e., HARDWARE operation is perfect
            int actualReadSize = ((Integer)results[1]).intValue();
            // Only actualReadSize bytes are valid in the hardware array, so the copy is trimmed to
            // that length before it is buffered.
            byte[] tempArray   = new byte[actualReadSize];
            System.arraycopy(results[0], 0, tempArray, 0, actualReadSize);
            // The nonzero reason marks the new block as terminated, so
            // getBinaryCountToReadFromBuffer accepts it even when it holds fewer bytes than
            // requested.
            inputBuffer.addData(tempArray,1);
            int newBytesFromBuffer = getBinaryCountToReadFromBuffer(numReq, precision);
            return convertToBinaryOutput(getBinaryDataFromBuffer(newBytesFromBuffer),
            							 newBytesFromBuffer, numValues, precision, "");
        }
 }
 
 
 /****************************************************************************
  *                           getBinaryDataFromBuffer
  *
  * This gets the data from the buffer as requested and the reason code.
  * If there is no data in the buffer then this function returns
  * 0 size with status SIZE. Otherwise the corresponding data is got.
  ****************************************************************************/

 protected Object[] getBinaryDataFromBuffer (int numBytes)
 {
   Object results[]    = null; // The block of data to return
   if (supportReadAsyncMode() ) {
   		results = inputBuffer.getDataAcrossBlocks(numBytes);
   	                                   // across blocks 
   }
   else 
   {   
        // ------------------------------ get correctly sized hunk
      results = inputBuffer.getDataWithInfo(numBytes); 
   }
   if ( results == null )
   {
   	   results    = new Object[2];
   	   results[0]  = new byte[0];
   	   results[1]  = SIZE;
   }      
   return results;
 }
 

 private Object[] convertToBinaryOutput(Object results[], int sizeRead, int numValues, int precision, String message) throws Exception
 {
 		Object finalResults[] = new Object[3];
 		finalResults[0] = convertBinaryData((byte[])results[0], precision, sizeRead);
		finalResults[1] = new Integer(sizeRead/DATASIZE[precision]);
 		finalResults[2] = wasBinaryReadSuccessful(sizeRead/DATASIZE[precision],
	 										   	  numValues, message, (Integer)results[1]);
 		return finalResults;
 }    
    
// Convert data to binary format and fill in the array of objects before returning
// the object to the user.
private Object[] convertToBinaryOutputAfterError(int numValues, int precision, Integer datatype)
				throws Exception
{
     Object[]	finalResults  	= new Object[3];
     int 		numReq			= numValues*DATASIZE[precision];
     // Takes only whole values and never more than was requested. With 10 bytes buffered, a
     // DATASIZE of 4 and numReq 100, 8 bytes are taken.
     int		bytesToGetFromBuffer = Math.min((inputBuffer.getBytesAvailable()/DATASIZE[precision])*DATASIZE[precision],numReq);
     String msg ="";
    
     // A null code means the wait timed out; otherwise it is a hardware error code.
     if (datatype == null) {
     	msg = getTimeoutMessage(numValues, BINARY);
     }
     else {
     	msg = getErrorMessageFromHardware(datatype);
     }
            
     if (bytesToGetFromBuffer > 0) 
     {
       	Object[]	results  		= null; // buffered results	
       	results    					= getBinaryDataFromBuffer(bytesToGetFromBuffer);
     	int sizeRead 				= ((byte[])results[0]).length;
     	finalResults[0]   			= convertBinaryData((byte[])results[0],precision, sizeRead);
     	finalResults[1]  			= new Integer(sizeRead/DATASIZE[precision]);
     	finalResults[2]  			= msg;
     }
     else {   // no data is available
         finalResults[0] = null;  // must not reference output data
         finalResults[1] = new Integer(0);
         finalResults[2] = msg;
     }
    return finalResults;
}
       
protected Object convertBinaryData(byte[] byteBuf, int precision, int numElements) throws Exception
{
  // No elements give a null result, not an empty array.
  if (numElements == 0) 
  {
     return null;
  }   
  // Precisions 0 and 5 are returned as raw bytes with no byte-order handling.
  if (precision != 0 && precision != 5) 
  {
   	 // When the requested order matches the platform, the converter matching the platform is used;
   	 // otherwise the opposite one swaps the bytes. Platform order values other than LITTLE_ENDIAN
   	 // or BIG_ENDIAN reach the exception.
   	 if (platformByteOrder == byteOrder)
     {
   		if(     platformByteOrder == LITTLE_ENDIAN)
   		{
   			return BinarySwapBytes.convertToLittlePrecision(byteBuf, precision, numElements);
   		} else if (platformByteOrder == BIG_ENDIAN)
   		{
   			return BinarySwapBytes.convertToBigPrecision   (byteBuf, precision, numElements);
   		}
     }
     else
     {   // we need to swap the data
     	if(     platformByteOrder == LITTLE_ENDIAN)
   		{
   			return BinarySwapBytes.convertToBigPrecision(byteBuf, precision, numElements);
   		} else if (platformByteOrder == BIG_ENDIAN)
   		{
   			return BinarySwapBytes.convertToLittlePrecision(byteBuf, precision, numElements);
   		}
     }
	 throw new TMException("Invalid ByteOrder specified.");
  }
  else { return byteBuf; }
} // end convertBinaryData

// bIn private stuff ----------------------------------------------------------------------------

                   private final Object[]  readData                 (int                     byteCount)
                   {
                           Object   errorArray[]    = new Object[3];
                           // Failures come back as empty data, so binblockread treats them the
                           // same as no data.
                           try { return readAscii(byteCount); }
                           catch(Exception err)
                           {
                             errorArray[0] = "";
                             errorArray[1] = INTEGER_ZERO;
						     errorArray[2] = err.getMessage();
                             return errorArray;
                           }
                   }

                   private final Object[]  createBinBlockReadOutput (Object         readDataObj,     Object mes)
                   {
				   		Object tempObj                       =     readDataObj;
                        int n = ((String) tempObj).length();
                        Object output[]                      = new Object[3];
                        output[0]                            =      tempObj;
                        output[1]                            = new Integer(n);
                        output[2]                            =               mes;
                        // Returned header characters still count toward ValuesReceived.
                        valuesReceived+=                     n;
                        return                               output;
                   }

// Abstract Functions --------------------------------------------------------------------------------

           // InstrumentReader Specific
                   protected void    updateObjectBinblockRead   ()                       {  }    // by default nothing happens unless the object needs special treatment
                   protected void    restoreObjectFromBinblockRead()                    {  }    // by default nothing in the object needs restoring from binblockread

           // Called by readAscii
abstract protected Object[]  readAsciiFromHardware(int valuesToRead, double timeOutInSeconds) throws Exception;
           // Called by fgetl
abstract protected String    removeTerminator             (String rawString)            throws TMException;

           // Called by flushinput
abstract protected void      hardwareFlushInput           ();

           // Called by readAscii and readBinary
abstract protected boolean   isReadAsyncOperationComplete         (int sizeRequested, int precision)               throws TMException;
           // Called by readBinary
abstract protected Object[]  readBinaryFromHardware             (int sizeReq, double timeout) throws Exception;

           // Called by convertToASCIIOutput and convertToBinaryOutput
abstract protected String           wasAsciiReadSuccessful   (String rawData, int sizeRequested, int reason)         throws TMException;
abstract protected String           wasBinaryReadSuccessful	(int size, int sizeRequested, String msg, int reason)	 throws TMException;


           // Called by readAscii and convertToBinaryOutputAfterError
abstract protected String    getTimeoutMessage            (int sizeRequested, int precision)                      throws TMException;
    
// Subclass must identify
abstract protected boolean supportReadAsyncMode ();
// bLocal Variables -----------------------------------------------------------------------------

  protected       InputBuffer inputBuffer       = null;
  protected       int         readAsyncCount    = 0;
  protected       long        readAsyncStartTime= nanoBadTime();
  protected       boolean	  performingRead    = false;
  /**
   * The reason code used for buffer data that ended on size rather than on a terminator.
   */
  private   static Integer    SIZE              = new Integer(0);
}
