package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.util.Calendar;

/**
 * Provides the basic fuctionality of all instrument classes that support asynchronous data transfer
 * operations.
 *
 */
public abstract class InstrumentAsync extends InstrumentReader {
        
    //Common action codes for Instrument Objects.
    protected static final int READACTION_SUCCESS = 0;
    protected static final int READACTION_SIZE = 1;
    protected static final int WRITEACTION = 2;
    protected static final int INTERRUPTACTION = 3;
    protected static final int READASYNCMODE_ACTION = 4;
    protected static final int WRITEASYNC_ACTION = 5;
    protected static final int TRIGGERACTION = 10;
    /**
     * These are boxed copies of the action codes for callers that need Integer objects.
     */
    protected static final Integer IREADASYNCMODE_ACTION = new Integer(READASYNCMODE_ACTION);
    protected static final Integer IWRITEASYNC_ACTION = new Integer(WRITEASYNC_ACTION);
    
    //When true, indicates that the hardware is already filling the input buffer.
    protected boolean readingFromHardware = false;
    
    //How much data can be output
    protected int valuesToOutput = 0;

    //Time counter associated with starting a asynchronous write operation 
    protected long writeAsyncStartTime = nanoBadTime();
         
    //Determines whether we should ignore the read events or not.
    protected boolean ignoreReadEvents = false;
    
    //Test to see if we have completed the action.
    protected boolean completedAction = false;
    
    private int actionCode;
    private int actionCount;
    public int outputDataType = 0;
    
    /**
     * Performs a read asynchronous operation for the size of the available space on the input buffer.
     * Returns immediately and moves control back to the MATLAB command line.
     *
     * @throws TMException 
     */
    public void readasync() throws TMException {
    	try
    	{
    		// This requests all free space in the input buffer, and any failure is reported
    		// through displayError.
    		readasync(inputBufferSize-bytesAvailable);
    	}
    	catch(final Exception e)
    	{
    		displayError(e.getMessage());
    	}
    }
    
    /**
     * Performs a read asynchronous operation for the given number of bytes/values. Returns immediately
     * and moves control back to the MATLAB command line.
     *
     * @param readAsyncCount specified number of bytes/values.
     * @throws TMException 
     */
    public void readasync(int readAsyncCount) throws TMException {
        verifyObjectState();
        
        // A zero count starts nothing and leaves any current operation untouched.
        if (readAsyncCount == 0) return;
        
        if ( (readAsyncCount) > (inputBufferSize-bytesAvailable) ) {
            displayError("SIZE must be less than or equal to InputBufferSize-BytesAvailable.");
        }
        
        verifyReadOperation();
        
        flushForReadAsync();
        
        // The count and start time are set last. A positive readAsyncCount is what makes poll
        // start reading, so nothing starts unless the checks above pass.
        this.readAsyncCount = readAsyncCount;
        this.readAsyncStartTime = currentNanoTicTime();
    }

    protected void flushForReadAsync() {}
    
    /**
     * Stops any asynchronous operation immediately.
     */
    public void stopasync() throws Exception {
        if(!isvalid()) displayError("Instrument object OBJ is an invalid object.");
        
        // With the count at zero, okToPollRead stays false, so poll issues no further hardware
        // reads.
        readAsyncCount = 0;    
        readingFromHardware = false;
        // This is the same start-time reset used after every finished, failed or timed-out read.
        readAsyncStartTime = nanoBadTime();
        flushOutputVector();
        hardwareStopAsync();
        transferStatus = IDLE;
    }
    
    protected boolean okToPollRead() {
        return ((readAsyncCount > 0) && !readingFromHardware);
    }
    
    protected void setCompletedAction(boolean completedAction)
    {
    	this.completedAction = completedAction;
    }
    
    public boolean poll() {
    	completedAction = false;
    	
    	try {
    		
            // Pending output is sent before reading. A new hardware read starts only while a count
            // is outstanding and no read is already in flight.
            if (dataAvailableOutputVector()) pollingWrite();
           
            if (okToPollRead()) pollingRead();

            if (isActionAvailable()) {
            	completedAction = true;
                // Actions are queued in pairs, code first and count second. Both must be taken in
                // this order before getAsyncActionType maps them, or later pairs become
                // misaligned.
                actionCode = getNextAction();
                actionCount = getNextAction();
                actionCode = getAsyncActionType(actionCode, actionCount);
           
                // Cases 0 to 5 correspond to the READACTION_SUCCESS through WRITEASYNC_ACTION
                // constants. Codes from 10 up go to triggerAction, and codes 6 to 9 or below -1
                // are ignored.
                switch(actionCode) {
                	
                    case -1: //No action performed
                        break;

                    case 0: //readasync operation was completed.
                        pollingReadActionSuccess(actionCount);
                        break;

                    case 1: //pollingRead determined that amount values were read.
                        pollingReadActionSize(actionCount);
                        break;

                    case 2: //pollingWrite wrote all the data.
                        pollingWriteAction();
                        break;
                        
                    case 3: 
                        interruptAction();
                        break;
                        
                    case 4: 
                        pollingReadAsyncModeAction(actionCount);
                        break;
                        
                    case 5:
                        pollingWriteAsyncBlockAction(actionCount);
                        break;
                        
                    default:
                    	if (actionCode>=10)
                    		triggerAction(actionCode);
                        break;
                }
            }

            checkForAsynchronousTimeouts();
        }
        catch (Exception e) {
        }     
        // Any exception ends this poll silently and skips the timeout check. The result is true
        // whenever an action was taken from the queue, even if its handler failed.
        return completedAction;
    }
    
    public void pollingRead() {        
        int readCount;
        
        updateReadTransferStatus(true);
        readingFromHardware = true;
        
        if (bytesAvailableFcnMode == BYTE) {
            //Read the required amount or less necessary to not end up with more than required
            //bytesAvailableFcnCount bytes in the inputBuffer.
            readCount = bytesAvailableFcnCount - ((bytesAvailable % bytesAvailableFcnCount));
            
            // In ByteCount mode readCount tops the buffer up to the next multiple of
            // bytesAvailableFcnCount, so each event fires at an exact boundary. With a count of 10
            // and 23 bytes buffered, 10 - 3 = 7 bytes are requested, bringing the total to 30. The
            // request is then capped at the outstanding readAsyncCount, and a zero
            // bytesAvailableFcnCount throws ArithmeticException.
            if (readCount > readAsyncCount) readCount = readAsyncCount;
        } else {
            readCount = readAsyncCount; //READ until the OBJ.READASYNCCOUNT number of bytes is received.
        }
        
        try
		{
			//Handle input data
            int returnStatus = readBinaryFromHardwareAsync(readCount); //the return value is the error code

            //Check to see if there was an error. This error will be from filling the
            //asynchronous input buffer.
            if (returnStatus < getSuccessValue()) {
                // The error path clears the same state as a completed read so the next poll starts
                // nothing.
                updateReadTransferStatus(false);
                readAsyncCount = 0;
                readingFromHardware = false;
                readAsyncStartTime = nanoBadTime();
                executeErrorEvent(Calendar.getInstance(), getErrorMessageFromHardware(returnStatus));
            }
            
		} catch (TMException e) 
		{
			e.printStackTrace();
		}  
    }
    
    protected void pollingReadActionSuccess(int count) {
        byte[] returnData;
        
        try {
            // Hardware is stopped before the result is fetched, and a failure to stop is ignored.
            hardwareStopAsync();
        } catch (Exception e2) {}

        try
		{
			returnData = readAsynchronousDataFromHardware(count); //returnData contains the binary data from a read.
	        // This is captured before the data is added, because the ByteCount event computation
	        // needs the old total.
	        int previousBytesAvailable = bytesAvailable;
	        inputBuffer.addData(returnData, 1); //Add data at the end of the input buffer, as a block that ended the read.              
	        bytesAvailable = inputBuffer.getBytesAvailable();
        
	        checkForBytesAvailableEvents(returnData, previousBytesAvailable);
	        returnData = null;
            
	        //Assign default values
	        updateReadTransferStatus(false);
	        readAsyncCount = 0;
	        readingFromHardware = false;
	        readAsyncStartTime = nanoBadTime();
	        
		} catch (TMException e) 
		{
			e.printStackTrace();
		}
    }
    
    protected void pollingReadAsyncModeAction(int count) {
        byte[] returnData;
        
        int previousBytesAvailable = bytesAvailable;
        try
		{
			returnData = readAsynchronousDataFromHardware(count); //returnData contains the binary data from a read.
			// In async mode the data is not added to inputBuffer here, so bytesAvailable is only
			// refreshed from it.
			bytesAvailable = inputBuffer.getBytesAvailable();
        
	        if (!ignoreReadEvents)
	        	checkForBytesAvailableEvents(returnData, previousBytesAvailable);
	        
		} catch (TMException e) 
		{
			e.printStackTrace();
		}
    }
    
    protected void pollingReadActionSize(int count) {
        byte[] returnData;
        
        try { 
            hardwareStopAsync();
        } catch (Exception e2) {}

        try
		{
			returnData = readAsynchronousDataFromHardware(count);//returnData contains the binary data from a read.
	        int previousBytesAvailable = bytesAvailable;
	        inputBuffer.addData(returnData, 0); //Add data to the input buffer at the end of the input buffer.
	        bytesAvailable = inputBuffer.getBytesAvailable();

	        checkForBytesAvailableEvents(returnData, previousBytesAvailable);

	        // The read continues until the full count arrives. Clearing readingFromHardware lets
	        // the next poll issue pollingRead for the remainder, and the timeout keeps running
	        // until the count reaches zero.
	        readAsyncCount -= returnData.length;
	        returnData = null;
	        	        
	        if (readAsyncCount == 0) {
	        	updateReadTransferStatus(false);
		        readAsyncStartTime = nanoBadTime();
	        }
	        
	        readingFromHardware = false;

		} catch (TMException e) 
		{
			e.printStackTrace();
		}
    }
    
    protected void checkForBytesAvailableEvents(byte returnData[], int previousBytesAvailable) {
        int count,value;
                
        // ACTION here means no BytesAvailableFcn is set, so no events are generated.
        if( bytesAvailableFcn.equals( ACTION ) ) {
            return;
        } else {
            switch (bytesAvailableFcnMode) {
            	case TERMINATOR:
                    try
					{
						value = okToGenerateTerminatorBytesAvailableEvent(returnData); //returnValue is the number of times to execute BytesAvailableFcn.
	                    
	                       for (count = 0; count < value; count++) {
	                           generateBytesAvailableEvent();
	                       }
	                       break;
					} catch (TMException e) 
					{
						e.printStackTrace();
					}
                    // On error, fall through to the byte count handling.
                    
                case BYTE:
                    value = okToGenerateSizeBytesAvailableEvent(previousBytesAvailable);
                    
                    for (count = 0; count < value; count++) {
                        generateBytesAvailableEvent();
                    }
                    break;
                    
            }
        }
    }
    
    protected int okToGenerateSizeBytesAvailableEvent(int bytesRead) {
    	// Gives the number of whole bytesAvailableFcnCount blocks added since the previous total,
    	// which callers pass as bytesRead. With a count of 10, a previous total of 23 and 45 bytes
    	// now, 45 - 20 = 25 and 25 / 10 = 2 events. The count must be nonzero.
    	int remainder = bytesAvailable -  ( (bytesRead / bytesAvailableFcnCount)*bytesAvailableFcnCount );
    	return ( remainder / bytesAvailableFcnCount);
    }
    
    protected void generateBytesAvailableEvent() {
        eventTime = Calendar.getInstance();
        executeEvent(BYTES_AVAILABLE_FCN, "BytesAvailable", eventTime, new ICEvent("BytesAvailable", constructClockVector(eventTime)));
    }

    public int GetOutputDataType(){
        return outputDataType;
    }

    public void  SetOutputDataType(int outputDataType){
        this.outputDataType = outputDataType;
    }
    
    public void pollingWrite() {
        try {
            int dataType = 0;
            // The output vector holds a type code followed by its data. Both must be taken in this
            // order.
            dataType = getIntFromOutputVector();
            SetOutputDataType(dataType);
            Object data = getObjectFromOutputVector();
            byte[] output = breakDownToBytes(data, dataType);

            //Send data to the hardware
            int returnStatus = writeBinaryToHardwareAsync(output);
            
            if (returnStatus < getSuccessValue()) {
                //An error has occurred in sending the write command.
                transferStatus = IDLE;
                bytesToOutput = 0;
                valuesToOutput = 0;
                executeErrorEvent(Calendar.getInstance(), getErrorMessageFromHardware(returnStatus));
            } else {
                //Write command was sent without error.
                writeAsyncStartTime = currentNanoTicTime();
                // DATASIZE gives bytes per value for this type, so 8 bytes of a 2-byte type count
                // as 4 values. dataType must be a valid index.
                valuesToOutput = output.length / DATASIZE[dataType];
                bytesToOutput = output.length;
            }
        } //catch an error from getObjectFromOutputVector.
        catch (Exception e) {
        	executeErrorEvent(Calendar.getInstance(), "An error occurred while writing.");
        }
    }

    public void pollingWriteAction() {
        try {hardwareStopAsync();} catch (Exception e){} //Make sure asynchronous output is finished.
        bytesToOutput = 0;
        // Values are counted as sent only once the whole write has completed.
        valuesSent += valuesToOutput;
        
        if (!outputEmptyFcn.equals(ACTION) ) {
            eventTime = Calendar.getInstance();
            executeEvent(OUTPUT_EMPTY_FCN, "OutputEmpty", eventTime, new ICEvent("OutputEmpty", constructClockVector(eventTime)));
        }
        
        transferStatus = IDLE;
    }

    public void pollingWriteAsyncBlockAction(int count) {
        writeAsyncData(count);
    }

    protected void writeAsyncData(int count) {
    }

    public void interruptAction() {        
    }

    public void triggerAction(int actionCode) {
    }
    
    public void checkForAsynchronousTimeouts() {
        if (nanoTicTimeout(writeAsyncStartTime, timeout)) {
        	
            // Only a write that still has bytes pending is stopped and reported.
            if ((transferStatus == WRITE || transferStatus == READWRITE) && (bytesToOutput > 0)) {
            
                stopHardwareDueToWriteTimeout();
                bytesToOutput = 0;
                updateWriteTransferStatus(false);
                executeErrorEvent(Calendar.getInstance(), "The asynchronous write operation timed out.");
            }
        }
        
        // While read events are ignored, read timeouts are not checked either.
        if (ignoreReadEvents) return;
        
        if (nanoTicTimeout(readAsyncStartTime, timeout)) {
            if ( readAsyncCount > 0 ) {
                // The buffer isn't fullfilled and a timeout occured.                
                stopHardwareDueToReadTimeout();
                readAsyncCount = 0;
                readAsyncStartTime = nanoBadTime();
                updateReadTransferStatus(false);
                readingFromHardware = false;
                // Subclasses can override this to suppress the timeout error while still resetting
                // the read state.
                if (okToGenerateReadAsyncTimeoutEvents()) {
                    executeErrorEvent(Calendar.getInstance(), "The asynchronous read operation timed out.");
                }
            }
        }
    }
    
    protected boolean okToGenerateReadAsyncTimeoutEvents() { return true; }

    protected void stopHardwareDueToReadTimeout() {
        try {hardwareStopAsync();} catch (Exception e) {}
    }

    protected void stopHardwareDueToWriteTimeout() {
        try {hardwareStopAsync();} catch (Exception e) {}
    }

    protected byte[] breakDownToBytes(Object data, int dataType) throws Exception {
    	byte[] output = null;
        
        // Bytes are swapped only when the object's byte order differs from the platform's.
        if (platformByteOrder != byteOrder)  {
            output = BinarySwapBytes.breakdownToBytesAndSwap(data, dataType);
        } else {
            output = BinarySwapBytes.breakdownToBytes(data, dataType);
        }
        
        return output;
    }
   
    protected boolean supportReadAsyncMode() {return false;}
    
    protected boolean isReadAsyncOperationComplete(int size, int action) {
        // The read counts as complete when enough bytes are buffered, nothing is outstanding, or
        // the input buffer reports completion.
        return (getBytesAvailable() >= size || readAsyncCount == 0 || inputBuffer.isReadComplete(2, 1));
    }
    
    protected void updateReadTransferStatus(boolean status) {
        if (status) {
            transferStatus = READ;
        } else {
            transferStatus = IDLE;
        }
    }
    
    protected void addToPoller() {
        Poller.addInstrument(this);
        
        //Only timers can have actionlisteners, so return if TimerFcn is ACTION
        if (timerFcn == ACTION ) return;
        if (!wasTimerStarted) {
            createTimer();
        }else{
            // timerPeriod is in seconds and the delay in milliseconds, so 0.5 becomes 500. The
            // cast truncates any fraction.
            timer.setDelay((int)(timerPeriod * 1000.0));
            timer.reset();
        }
    }

    protected abstract int getAsyncActionType(int action1, int action2);

    protected abstract int writeBinaryToHardwareAsync(byte[] data) throws TMException;
    
    protected abstract int readBinaryFromHardwareAsync(int count) throws TMException;

    protected abstract byte[] readAsynchronousDataFromHardware(int count) throws TMException;
    
    protected abstract void hardwareStopAsync() throws Exception;

    protected abstract void verifyReadOperation() throws TMException;

    protected abstract int okToGenerateTerminatorBytesAvailableEvent(byte returnData[]) throws TMException;
    
}
