/*
 * Drives a serial port through the gnu.io SerialPort API for an instrument object whose generic
 * state (baud rate, data bits, timeout, byte order, callbacks, transfer status) lives in the
 * Serial superclass. openHardware opens the named port, builds the reader, line and data streams
 * over its input and output, registers this object for port events and sets the receive timeout,
 * and closeHardware undoes each step and closes the port. Writes go out in packets with Ctrl-C and
 * timeout checks between them, and reads and the bytes-available count go through the
 * LineInputStream built at open. Port events and timer ticks are turned into user callbacks
 * through executeEvent. A static port list taken once at class load, together with a scan over all
 * registered instrument objects, supports the in-use checks, error messages and hardware-info
 * queries.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.util.Timer;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Acts both as the port's event listener, through serialEvent, and as the timer's action listener,
 * through actionPerformed, so one object receives hardware events and periodic ticks.
 */
public final class SerialComm extends Serial implements SerialPortEventListener, ActionListener
{
    // Error codes returned by the write and read methods.
    private static final int SUCCESS                       =  0;
    /**
     * Codes run from -1 down to -6 so that getErrorMessageFromHardware can index ERROR_MSG with
     * (-code) - 1.
     */
    private static final int WRITE_EC                      = -1;
    private static final int WRITE_CTRLC_EC                = -2;
    private static final int WRITE_TIMEOUT_EC              = -3;
    private static final int WRITE_CTRLC_TIMEOUT_EC        = -4;
    private static final int READ_TIMEOUT_EC               = -5;
    private static final int WRITE_ASYNC_EC                = -6;

    private static final String WRITE_ERROR                = "An error occurred during writing.";
    private static final String WRITE_CTRLC                = "Ctrl-C interrupted the write operation.";
    private static final String WRITE_TIMEOUT              = "A timeout occurred during the write operation.";
    private static final String WRITE_CTRLC_TIMEOUT        = "A timeout or Ctrl-C occurred during the write operation.";
    private static final String READ_TIMEOUT               = "A timeout occurred before the read operation completed.";
    private static final String WRITE_ASYNC                = "An error occurred during the asynchronous write.";

    /**
     * Order must follow the codes: entry k holds the message for code -(k + 1), so adding a code
     * means appending its message at the matching position.
     */
    private static final String[] ERROR_MSG = { WRITE_ERROR, WRITE_CTRLC, WRITE_TIMEOUT, 
        WRITE_CTRLC_TIMEOUT, READ_TIMEOUT, WRITE_ASYNC };   
    
    // flowcontrol types
    private static final int NO_FLOWCONTROL  = 0;
    /**
     * Passed to serialPort.setFlowControlMode when FlowControl is software.
     */
    private static final int SOFTWARE_FLOWCONTROL =  12;
    /**
     * 03 is an octal literal and equals 3; it is passed to setFlowControlMode when FlowControl is
     * hardware.
     */
    private static final int HARDWARE_FLOWCONTROL =  03;

    // Used by the instrhwinfo method.
    private static final String[] ALLPORTS = findAllPorts();

    // Version of jar file.
    private static final int JAR_FILE_VERSION = 0;

    /**
     * Holds the single field name paired with the one-element info array that getHwInfoStruct
     * returns.
     */
    private static final String[] HWINFO_FIELDS = { "JarFileVersion" };


    private InputStreamReader   reader; // line translation not required.
    /**
     * Created in openHardware over the port's input stream and used for reads, the bytes-available
     * count and input flushing; it stays null until the port is open and after it is closed.
     */
    private LineInputStream     lineInputStream;
    private InputStream         inputStream;
    private DataInputStream     dataInputStream;

    private OutputStream        outputStream;
    private OutputStreamWriter  outputStreamWriter;
    private DataOutputStream    dataOutputStream;
    /**
     * Null until openHardware succeeds; every getHardware and setHardware method dereferences it,
     * so they are only usable while the port is open.
     */
    private SerialPort          serialPort;


    /**
     * ACTION is the sentinel for no callback; the setters and disposeMLArrayRefs test against it
     * so that the sentinel itself is never disposed.
     */
    protected MLArrayRef        breakInterruptFcn = ACTION;
    protected MLArrayRef        pinStatusFcn      = ACTION;

    // variable used for the hwinfo function
    private String[] info = new String[1];


    /**
     * No port is configured on this path, and the new object is passed to deleteInstrumentObject
     * right after construction.
     */
    public SerialComm()
    {
        super();

        deleteInstrumentObject( this );
    }


    /**
     * Normalises the port name, derives the default name and merges the serial-specific properties
     * into the defaults; if any step throws, the half-built object is passed to
     * deleteInstrumentObject before the error is rethrown as a TMException.
     */
    public SerialComm( String port ) throws TMException            
    {
        super();

        try 
        {
            // Change port to uppercase on the PC.
            if ( Serial.platform == PC )
            {
                // On the PC "com1" becomes "COM1", which closeHardware relies on when it repeats
                // the in-use check with an uppercased name.
                this.port = port.toUpperCase();
            }
            else
            {
                this.port = port;
            }

            super.type = "serial";
            // "Serial-" plus the port, e.g. "Serial-COM1"; nameStandardFormat later tests for
            // exactly this shape.
            super.name = "Serial-" + super.port;            
            super.displayName = "serial port";
            // objectICProps is the serial-specific table at the end of this class.
            super.objectProps = DefaultICProp.addObjectProps( objectICProps );
        }
        catch( Exception e )
        {
            deleteInstrumentObject( this );            

            throw new TMException( e.getMessage() );
        }
    }


    public String getInspectorToolbarObjectName()
    {
        return "serial port";
    }


    /**
     * The new value is verified before the old callback is disposed, so a rejected value throws
     * and leaves the current callback in place.
     */
    public void setBreakInterruptFcn( MLArrayRef fcn ) throws TMException
    {
        MLArrayRef newCallback = super.verifyActionValue( "BreakInterruptFcn", 
                BREAK_INTERRUPT_FCN, fcn );

        // The shared ACTION sentinel must not be disposed; only a real callback reference is
        // released.
        if ( breakInterruptFcn != ACTION )
        {
            breakInterruptFcn.dispose();
        }

        breakInterruptFcn = newCallback;
        // Assigning a new callback re-enables it.
        super.disabledCallbacks[ BREAK_INTERRUPT_FCN ] = 0;

        super.postPropertyChangedEvent( "BreakInterruptFcn", breakInterruptFcn );
    }


    public MLArrayRef getBreakInterruptFcn()
    {
        return breakInterruptFcn;
    }


    /**
     * Same order as setBreakInterruptFcn: verify, dispose the old non-sentinel callback, store,
     * re-enable, then announce the change.
     */
    public final void setPinStatusFcn( MLArrayRef fcn ) throws TMException
    {
        MLArrayRef newCallback = super.verifyActionValue( "PinStatusFcn", 
                PINSTATUS_FCN, fcn );

        if ( pinStatusFcn != ACTION )
        {
            pinStatusFcn.dispose();
        }

        pinStatusFcn = newCallback;
        // Clearing the disabled flag re-enables the callback slot for the new function.
        super.disabledCallbacks[ PINSTATUS_FCN ] = 0;

        super.postPropertyChangedEvent( "PinStatusFcn", pinStatusFcn );
    }


    public final MLArrayRef getPinStatusFcn()
    {
        return pinStatusFcn;
    }


    /**
     * Maps the library's exception text to a property-specific message by searching for keywords;
     * e.g. text containing "parity" gives "Parity could not be set to the specified value.", and
     * text with no known keyword falls back to the caller's propertyName.
     */
    private String fixCommErrorMessage( String error, String propertyName )
    {
        // The baud-rate test runs first, so text that mentions both the baud rate and parity is
        // reported as a BaudRate failure.
        if ( error.indexOf( "baud rate" ) != -1 ||
             error.indexOf( "BaudRate" ) != -1  ||
             error.indexOf( "translate_speed" ) != -1 )
        {
            return "BaudRate could not be set to the specified value.";
        }
        if ( error.indexOf( "parity" ) != - 1 )
        {
            return "Parity could not be set to the specified value.";
        }
        else if ( error.indexOf( "databits" ) != - 1 )
        {
            return "DataBits could not be set to the specified value.";
        }
        else if ( error.indexOf( "stopbits" ) != - 1 )
        {
            return "StopBits could not be set to the specified value.";
        }
        //  Just in case.
        return propertyName + " could not be set to the specified value.";
    } // fixCommErrorMessage


    /**
     * The library sets all four line parameters in one call, so the current data bits, stop bits
     * and parity are passed back unchanged along with the new rate; the same pattern holds for the
     * other three line-parameter setters.
     */
    protected void setHardwareBaudRate( int newBaudRate ) throws TMException
    {
        try
        {
            // Stop bits are stored as a double and must go through convertStopBits to reach the
            // library's integer codes.
            serialPort.setSerialPortParams( newBaudRate, dataBits, convertStopBits( stopBits ),
                                            parity );
        }
        // Port doesn't support the baudrate.
        catch( UnsupportedCommOperationException e )
        {
            throw new TMException( fixCommErrorMessage( e.getMessage(), "BaudRate" ) );
        }
    }


    /**
     * Changes only the data bits and repeats the stored baud rate, stop bits and parity.
     */
    protected void setHardwareDataBits( int newDataBits ) throws TMException
    {
        try
        {
            serialPort.setSerialPortParams( baudRate, newDataBits, convertStopBits( stopBits ), 
                                            parity );
        }
        catch( UnsupportedCommOperationException e )
        {
            throw new TMException( fixCommErrorMessage( e.getMessage(), "DataBits" ) );
        }
    }


    /**
     * Writes the DTR line directly to the open port.
     */
    protected void setHardwareDataTerminalReady( boolean dataTerminalReady )
    {
        serialPort.setDTR( dataTerminalReady );
    }


    protected boolean getHardwareDataTerminalReady()
    {
        return serialPort.isDTR();
    }


    /**
     * Maps the property's index (0 none, 1 hardware, 2 software) to a library mode; any other
     * index matches no case and leaves the mode unchanged without error.
     */
    protected void setHardwareFlowControl( int newFlowControl ) throws TMException
    {
        try
        {
            // closeHardware calls this with 0 to turn flow control off before the streams are
            // closed.
            switch( newFlowControl )
            {
                // none
                case 0:
                {
                    serialPort.setFlowControlMode( NO_FLOWCONTROL );
                    break;
                }
                // hardware
                case 1:
                {
                    serialPort.setFlowControlMode( HARDWARE_FLOWCONTROL );
                    break;
                }
                // software
                case 2:
                {
                    serialPort.setFlowControlMode( SOFTWARE_FLOWCONTROL );
                    break;
                }
            }
        } 
        catch ( UnsupportedCommOperationException e )
        {
            throw new TMException( "Flowcontrol could not be set to the specified value." );
        }
    }


    /**
     * Records whether the name still has its default form, e.g. true for "Serial-COM1" with port
     * "COM1" and false once the user has renamed it; setHardwarePort reads this flag.
     */
    protected void nameStandardFormat()
    {
        super.nameStandardFormat = name.equals( "Serial-" + port );
    }


    /**
     * Changes only the parity and repeats the stored baud rate, data bits and stop bits.
     */
    protected void setHardwareParity( int newParity ) throws TMException
    {
            try
            {
             serialPort.setSerialPortParams( baudRate, dataBits, convertStopBits( stopBits ), 
                                             newParity );
            }
            catch( UnsupportedCommOperationException e )
            {
                throw new TMException( fixCommErrorMessage( e.getMessage(), "Parity" ) );
            }
    }


    /**
     * The four pin getters read the modem status lines live from the port and report each as "on"
     * or "off" through bool2OnOff.
     */
    protected String getHardwareCarrierDetect()
    {
        return bool2OnOff( serialPort.isCD() );
    }


    protected String getHardwareClearToSend()
    {
        return bool2OnOff( serialPort.isCTS() );
    }


    protected String getHardwareDataSetReady()
    {
        return bool2OnOff( serialPort.isDSR() );
    }


    protected String getHardwareRingIndicator()
    {
        return bool2OnOff( serialPort.isRI() );
    }


    /**
     * Keeps a default name in step with a new port, e.g. "Serial-COM1" becomes "Serial-COM2",
     * while a user-chosen name is left alone.
     */
    protected void setHardwarePort()
    {
        // only change name, if it is in standard format.
        if ( nameStandardFormat == true )
        {
            setName( "Serial-" + port );
        }
    }


    protected void setHardwareRequestToSend( boolean RTS )
    {
        serialPort.setRTS( RTS );
    }


    protected boolean getHardwareRequestToSend()
    {
        return serialPort.isRTS();
    }


    /**
     * The new stop-bit value is converted, while the stored baud rate, data bits and parity are
     * repeated.
     */
    protected void setHardwareStopBits( double newStopBits ) throws TMException
    {
        try
        {
            serialPort.setSerialPortParams( baudRate, dataBits, convertStopBits( newStopBits ), 
                                            parity );
        }
        catch( UnsupportedCommOperationException e )
         {
            throw new TMException( fixCommErrorMessage( e.getMessage(), "StopBits" ) );
         }
    }


    /**
     * The three stop-bit settings accepted here; convertStopBits handles 1.5 separately and casts
     * the others.
     */
    protected double[] getValidStopBits()
    {
        return new double[]{ 1, 1.5, 2 };
    }


    // convert a double into an integer for Stop bits
    protected int convertStopBits( double value )
    {
        if ( value == 1.5 ) // 1.5 stop bits maps to 3
        {
            return SerialPort.STOPBITS_1_5;
        }
        
        // 1 and 2 cast to 1 and 2, which match the library's STOPBITS_1 and STOPBITS_2 codes.
        return (int) value;
    } // convertStopBits


    /**
     * The terminator is not pushed to the port; it is only stored as object state.
     */
    protected void setHardwareTerminator( int intTerminator )
    {
        // Do nothing.
    }


    // Getter Method for a int[] value when given a MLArrayRef value
    protected int[] getTerminatorInteger( MLArrayRef ref ) throws TMException
    {
        // The true argument is passed straight to the converter together with the terminator
        // value.
        return ASCIITableConverter.convertTerminatorObjectToInt( ref, true );
    }

    /**
     * The timeout is only stored; write loops compare it against elapsed time and openHardware
     * converts it into the receive timeout.
     */
    protected void setHardwareTimeout( double newTimeout )
    {
        super.timeout = newTimeout;
    }


    protected double getHardwareTimeout()
    {
        return super.timeout;
    }


    /**
     * Queries the ports again on every call instead of returning the cached ALLPORTS.
     */
    protected static String[] getAvailablePorts()
    {
        return findAllPorts();
    }


    // Timer callback.
    public void actionPerformed( ActionEvent ae )
    {
        eventTime = Calendar.getInstance();
       
        // The tick is always timestamped, but a callback runs only when a TimerFcn has been set.
        if( super.timerFcn != ACTION ) {
            executeEvent( TIMER_FCN, "Timer", eventTime, new ICEvent( "Timer", 
                                                    constructClockVector( eventTime ) ) );
        }
    }


    /**
     * The period is converted from seconds to milliseconds, e.g. timerPeriod 0.5 gives 500; the
     * object registers itself as the listener, so ticks reach actionPerformed.
     */
    protected void createTimer()
    {
        // Fires every timerPeriod seconds.
        super.timer = new Timer( (int) (timerPeriod * 1000), this, 
                                 1,
                                 5, "SerialCommTimer" );

        // Setting wasTimerStarted lets closeHardware know the timer needs holding.
        super.timer.start();

        // closeHardware holds the timer only when this flag is true.
        super.wasTimerStarted = true;
    } // createTimer


   // Opens the port and creates its streams.
   public void openHardware() throws Exception
   {
        // Error if the port is invalid or already in use.
        if ( isValidPort( port ) == false || isInUse( port ) == true ) 
        {
            displayError( errorSincePortIsInUse() );
        }

        // Cleared first so the null check below can catch every way the open can fail, including
        // the exceptions swallowed here.
        serialPort = null;

        try
        {
            CommPortIdentifier cpiIdentifier = CommPortIdentifier.getPortIdentifier( port ); 

            // Opens under the owner name "MATLAB" and waits up to 2000 ms if another owner holds
            // the port.
            serialPort = (SerialPort) cpiIdentifier.open( "MATLAB", 2000 );
        }
        catch( PortInUseException e )
        {
            // Handled when (serialPort==null).
        }
        catch( NoSuchPortException ee )
        {
            // Handled when (serialPort==null).
        }
        catch( UnsatisfiedLinkError uye )
        {
            // Do nothing.  Will be handled when (serialPort==null).
        }
        catch( Exception e )
        {
            displayError( "Cannot connect to the " + port + " port. Possible reasons are another" + 
                          LINESEP + "application is connected to the port or the port does not exist." );
        }

       // Single place for the open failures handled as null above, including a missing native
       // library.
       if ( serialPort == null )
       {
           displayError( "Cannot connect to the " + port + " port. Possible reasons are another" + 
                         LINESEP + "application is connected to the port or the port does not exist." );
       }
		  
       // Create the input/output streams for the ports.
       inputStream = serialPort.getInputStream();
       // The wrappers are only built when the port returns a stream; otherwise they stay null and
       // the reads and writes that use them fail.
       if ( inputStream != null )
       {
           reader            = new InputStreamReader( inputStream );
           lineInputStream   = new LineInputStream( inputStream );
           dataInputStream   = new DataInputStream( inputStream );      
       }

       outputStream = serialPort.getOutputStream();
       if ( outputStream != null )
       {
           outputStreamWriter   = new OutputStreamWriter( outputStream );
           dataOutputStream     = new DataOutputStream( outputStream );
       }

       // Requests a 4096-byte input buffer from the driver.
       serialPort.setInputBufferSize( 4096 );     // Designate a big InputBuffer.

       // Registers this object as the port listener, then enables the event types that serialEvent
       // handles.
       serialPort.addEventListener( this );
	   updateSerialListeners( true );	  

       // The timeout is held in seconds and the library takes milliseconds, e.g. 10 s gives 10000
       // ms.
       int receiveTimeout = (int)( timeout * 1000 );
       serialPort.enableReceiveTimeout( receiveTimeout );       
    } // openHardware


    // Method to call properly to close the Serial port.
    public void closeHardware() throws Exception
    {
        // Teardown runs in reverse of openHardware: stop polling and the timer, pause, silence
        // events, reset flow control, close the streams, check that no open object still uses the
        // port, then close the port itself.
        Poller.removeInstrument( this );

		// Stop the timer.
		if ( wasTimerStarted == true ) {
			// hold pauses the timer without removing this object as its listener;
			// disposeMLArrayRefs removes the listener.
			timer.hold();
		}
		// .1 second sleep before closing.
		Thread.sleep( 100 ); 

		// Event notifications are switched off before the listener is removed, so no event is
		// delivered to a half-closed object.
		updateSerialListeners( false );
		serialPort.removeEventListener();         

		// Reset flow control to none before closing.
		setHardwareFlowControl( 0 );

		// Each stream is closed only if it was created and is then nulled, so hardwareFlushInput
		// and later reads see no stream.
		if ( inputStream != null )
		{
			inputStream.close();
			inputStream = null;
		}
		if ( reader != null )
		{    
			reader.close();
			reader = null;
		}
		if ( lineInputStream != null )
		{      
			lineInputStream.close();
			lineInputStream = null;
		}
		if ( dataInputStream != null )
		{      
			dataInputStream.close();
			dataInputStream = null;
		}
		if ( outputStream != null )
		{      
			outputStream.close(); 
			outputStream = null;
		}
		// Errors from closing the output wrappers are ignored, so teardown continues through to
		// the port close.
		try
		{
			if ( dataOutputStream != null )
			{      
				dataOutputStream.close();
                dataOutputStream = null;
			}
		}
        catch( IllegalStateException e )
        {
            // Do nothing.
        }
        catch( IOException e0 )
		{
			// Do nothing.
		}
		try
		{
			if ( outputStreamWriter != null )
			{
				outputStreamWriter.close();
                outputStreamWriter = null;
			}
		}
        catch( IllegalStateException e2 )
        {
            // Do nothing.
        }
        catch( IOException e3 )
		{
			// Do nothing.
		}


        // On the PC the port name was uppercased at construction, so the in-use check compares
        // the uppercased name.
        if ( super.platform == PC )
        {
            // Uppercasing matches the form stored by the constructor, so an object opened as
            // "COM1" is found here.
            if ( isInUse( port.toUpperCase() ) == true )
            {                   
                displayError( "Could not disconnect object from hardware." );
            }
        }
        else if ( isInUse( port ) == true )
        {        
            displayError( "Could not disconnect object from hardware." );
        }

        // Closing the port last releases it for other owners only after every stream has been
        // closed.
        serialPort.close(); 
    }


    /**
     * Releases the references this object holds on callbacks and the terminator, and detaches from
     * the timer so it stops receiving ticks.
     */
    protected void disposeMLArrayRefs()
    {
        superDisposeMLArrayRef();

        // The terminator object is disposed without a sentinel check, unlike the callbacks below.
        terminatorObject.dispose();

        if ( super.timer != null )
        {
            super.timer.removeActionListener( this );
        }

        if ( breakInterruptFcn != ACTION )
        {
            breakInterruptFcn.dispose();
        }
        if ( pinStatusFcn != ACTION )
        {
            pinStatusFcn.dispose();
        }
    } // disposeMLArrayRefs


    /**
     * Turns the hardware notifications that serialEvent handles on or off together; output-empty
     * notification stays off in both cases because cleanupWriteAsync raises OutputEmpty itself.
     */
    private void updateSerialListeners( boolean setOn )
    {
        // OutputEmpty callbacks come from cleanupWriteAsync, not from the driver.
        serialPort.notifyOnOutputEmpty( false );      
        serialPort.notifyOnBreakInterrupt( setOn );
        serialPort.notifyOnCarrierDetect( setOn );
        serialPort.notifyOnCTS( setOn );
        serialPort.notifyOnDSR( setOn );
        serialPort.notifyOnRingIndicator( setOn );
        serialPort.notifyOnFramingError( setOn );
        serialPort.notifyOnParityError( setOn );
        serialPort.notifyOnOverrunError( setOn );
    } // updateSerialListeners


    /**
     * Consumes the Ctrl-C flag: the first call after a press returns true and clears it, so one
     * press stops one write.
     */
    private boolean checkForCtrlC()
    {
        if ( ctrlc_flag == true )
        {
            // Only true when Ctrl-C was pressed.
            ctrlc_flag = false;
            
            return true;
        }

        return false;
    } // checkForCtrlC


    // Checks whether an open serial object uses the port.
    private boolean isInUse( String newPort )
    {
        // Scans every registered instrument object; only SerialComm objects with the same port
        // name that are OPEN count, so closed objects on the port do not block it.
        for ( int i = 0; i < allInstrumentObjects.size(); i++ )
        {
            Object tempObject = allInstrumentObjects.elementAt( i );
            
            if ( tempObject instanceof SerialComm )
            {
                SerialComm tempSerial = (SerialComm) tempObject;
                
                // Port names are compared exactly, so "com1" and "COM1" are different ports here.
                if ( tempSerial.port.equals( newPort ) == true &&
                     tempSerial.status         == OPEN )
                {
                    return true;
                }
            }
        }

        return false;
    } // isInUse


    // Used to check the validity of a port name.
    private boolean isValidPort( String newPort )
    {
        // Exact string match against the ports the library reports right now.
        String validPorts[] = findAllPorts(); // get a list of valid ports.

        // Search the valid ports for the port specified by this object.
        for ( int i = 0; i < validPorts.length; i++ )
        {
            if ( newPort.equals( validPorts[i] ) == true ) 
            {
                return true;
            }
        }

        return false;
    } // isValidPort


    // Message if a port is already in use.
    private final String errorSincePortIsInUse()
    {
        // List the ports that are not in use.
        String message       = "";
        String sortedMessage = "";

        // Lists every cached port that no open object uses, e.g. with COM1 to COM3 and COM2 open
        // elsewhere, "COM1, COM2, COM3" shrinks to "COM1, COM3".
        for ( int i = 0; i < ALLPORTS.length; i++ )
        {
            if( isInUse( ALLPORTS[i] ) == false )
            {
                message += ALLPORTS[i] + ", ";
            }
        }

        // An empty list means every known port is open or none were found, which selects the "No
        // ports are available" wording.
        if ( message.length() != 0 )
        {
            // Delete ", " at the end
             sortedMessage = message.substring( 0, message.length() - 2 );

             return "Port: " + port + 
                    " is not available. Available ports: " + sortedMessage + "." + 
                    LINESEP + "Use INSTRFIND to determine if " + 
                    "other instrument objects are connected to the requested device.";
        }
        else
        {
            return "Port: " + port + " is not available. No ports are available." + 
                    LINESEP + "Use INSTRFIND to determine if other instrument objects " +
                    "are connected to the requested device."; 
        }
    } // errorSincePortIsInUse


    // Returns the constructor's args in an object array.
    public final Object[] constructorargs()
    {
        // One element, the port, matching the single argument of the serial constructor that
        // getConstructor shows.
        Object[] constructorArgs = new Object[ 1 ];
        constructorArgs[ 0 ] = port; // 1st elem.

        return constructorArgs;
    }


    // Returns the string version of the constructor.
    public final String getConstructor()
    {
        // Builds the command text, e.g. "serial('COM1');".
        return "serial('" + port + "');";
    }


    public String getConstructorDescription()
    {
       return "Port - " + port;
    }


    public String getInstrfindArgs()
    {
        // Builds a lookup call from type, port and tag, e.g. "('Type', 'serial', 'Port', 'COM1',
        // 'Tag', '');" when the tag is empty.
        return "('Type', '" + type + "', 'Port', '" + port + "', 'Tag', '" + tag + "');";
    }


    /**
     * Does nothing while the port is closed, because the line stream only exists between
     * openHardware and closeHardware.
     */
    protected void hardwareFlushInput()
    {
        if ( lineInputStream != null )
        {
            lineInputStream.flush();
        }
    } // hardwareFlushInput


    /**
     * Called by the library for each enabled event type; pin changes go to PinStatusFcn, line
     * errors to the error callback, and a break to BreakInterruptFcn.
     */
    public void serialEvent( SerialPortEvent evt )
    {
        switch( evt.getEventType() )
        {
            // Each pin case passes a display name and the new line level to reportPinStatusEvent.
            case SerialPortEvent.CTS    : { reportPinStatusEvent( "Clear To Send", evt.getNewValue() ); break; }
            case SerialPortEvent.DSR    : { reportPinStatusEvent( "Data Set Ready", evt.getNewValue() ); break; }
            case SerialPortEvent.RI     : { reportPinStatusEvent( "Ring Indicator", evt.getNewValue() ); break; }
            case SerialPortEvent.CD     : { reportPinStatusEvent( "Carrier Detect", evt.getNewValue() ); break; }
            case SerialPortEvent.OE     : {
                                             executeErrorEvent( Calendar.getInstance(),   
                                                                "Serial: An overrun error occurred." ); 
                                             break;
                                          }
            case SerialPortEvent.PE     : {
                                              executeErrorEvent( Calendar.getInstance(), 
                                                                 "Serial: A parity error occurred." ); 
                                              break; 
                                          }
            case SerialPortEvent.FE     : {
                                              executeErrorEvent( Calendar.getInstance(),                                                                               
                                              "Serial: A framing error occurred." );
                                              break;
                                          }
            case SerialPortEvent.BI     : { 
                // The break callback only runs when a function has been set; otherwise the event
                // is dropped.
                if ( ! breakInterruptFcn.equals( ACTION ) ) 
                {
                    eventTime = Calendar.getInstance();
                    executeEvent( BREAK_INTERRUPT_FCN, "BreakInterrupt", eventTime, 
                                  new ICEvent( "BreakInterrupt", constructClockVector( eventTime ) ) );
                }
                break;
                                          }           
        } // switch

    } // serialEvent


    /**
     * 0 means success; writeAsyncDataToHardware returns this value.
     */
    public int getSuccessValue()
    {
        return SUCCESS;
    }


    // get error message from error code
    public String getErrorMessageFromHardware( int errorCode )
    {
        // Example: code -5 gives index 5 - 1 = 4, which is READ_TIMEOUT; a code of 0 or below -6
        // falls outside the array.
        return ERROR_MSG[ ( -1 * errorCode ) - 1 ];
    } // getErrorMessageFromHardware


    /**
     * Lets the superclass report a read timeout with this class's code, -5.
     */
    protected int getReadTimeoutErrorCode()
    {
        return READ_TIMEOUT_EC;
    }


    /**
     * Sends the pin name and its level as "on" or "off" to PinStatusFcn, stamped with the current
     * clock.
     */
    private void reportPinStatusEvent( String pinName, boolean pinStatus )
    {
        if ( ! pinStatusFcn.equals( ACTION ) ) 
        {
           eventTime = Calendar.getInstance();
           executeEvent( PINSTATUS_FCN, "PinStatus", eventTime, 
                         new ICEvent( "PinStatus", constructClockVector( eventTime ),
                                      pinName, bool2OnOff( pinStatus ) ) );
        } // not an action listener
    } // reportPinStatusEvent


    /**
     * Writes the text in packets and checks Ctrl-C and the timeout before each packet and once
     * more after the flush; it returns the character count on success or a negative code, and on
     * every failure path the characters already written are first added to valuesSent.
     */
    protected int writeAsciiToHardware( String outputASCIIData )
    {
        final int bytesToOutput = outputASCIIData.length();
        final long nanoTicTime  = currentNanoTicTime();
        // A packet holds as many characters as the baud rate, e.g. 9600.
        final int packetSize    = baudRate; // will break out after this many bytes
        // Save for output to Ctrl-C at any time during write.
        localBytesToOutput = bytesToOutput; 

        updateWriteTransferStatus( true );

        byte[] bytesToWrite;
        int    writeAmount;
        int    numberOfValuesSentToPort = 0;

        try
        {           
            // With 9600 per packet and 20000 characters, packets cover 0-9600, 9600-19200 and
            // 19200-20000.
            for ( int i = 0; i < outputASCIIData.length(); i += packetSize )
            {
                if ( checkForCtrlC() == true )
                {
                    // add to the write total
                    valuesSent += numberOfValuesSentToPort;

                    return returnWriteErrorCode( WRITE_CTRLC_EC );
                }
                // write timeout
                else if ( nanoTicTimeout( nanoTicTime, super.timeout ) == true )
                {
                    // add to the write total
                    valuesSent += numberOfValuesSentToPort;

                    return returnWriteErrorCode( WRITE_TIMEOUT_EC );
                }

                // End index of this packet, limited to the data length.
                if ( ( i + packetSize ) > bytesToOutput )
                {
                    // writeAmount is an end index, not a count; the last packet is capped at the
                    // data length.
                    writeAmount = bytesToOutput;
                }
                else
                {
                    // A full packet ends packetSize characters after its start.
                    writeAmount = i + packetSize;
                }
                
                // getBytes uses the platform's default charset.
                bytesToWrite = outputASCIIData.substring( i, writeAmount ).getBytes();
                dataOutputStream.write(bytesToWrite, 0, bytesToWrite.length);

                // Decrease the number of bytes local to write ascii. Needed by Ctrl-C
                localBytesToOutput -= ( writeAmount - i );

                // Keep track of all values sent to port, so valuesSent
                // can be updated properly.
                numberOfValuesSentToPort += ( writeAmount - i );
            }                

            // All data has been handed to the stream, so nothing remains for a Ctrl-C report.
            localBytesToOutput = 0;
            dataOutputStream.flush();

            // Write timeout after everything is written.
            if ( nanoTicTimeout( nanoTicTime, super.timeout ) == true )
            {
                // add to the write total
                valuesSent += numberOfValuesSentToPort;

                return returnWriteErrorCode( WRITE_TIMEOUT_EC );
            }

            // Success clears the write transfer status; each error path does so through
            // returnWriteErrorCode.
            updateWriteTransferStatus( false );
            
            return outputASCIIData.length();
        }
        catch( Exception e )
        {
            // add to the write total
            valuesSent += numberOfValuesSentToPort;

            return returnWriteErrorCode( WRITE_EC );
        }
    } // writeAscii


    /**
     * Converts the values to bytes in the configured byte order and writes them in packets,
     * flushing each one and checking Ctrl-C or the timeout after it; it returns the number of
     * values written or a negative code.
     */
    protected int writeBinaryToHardware( Object data, int sizeInBytes, 
                                         int inputType )
    {
        // nanoTicTimeout can be used.
        final long nanoTicTime = currentNanoTicTime();        
        // At 9600 baud a packet is 96 bytes, about 100 ms of output.
        int packetSize         = baudRate / 100; // Break out, after approx. 100 ms.

        updateWriteTransferStatus( true );

        // Write block of data and return the number of values written.
        try
        {
            // Conversion also records inputType in datatype.
            final byte[] outputBinaryData = getBinaryDataToWrite( data, inputType );

            // save for transferring data Ctrl-C and write timeout checks. Can be arbitrarily long
            localBytesToOutput = outputBinaryData.length;

            // Output data to conform to a potential timeout set by user.
            for ( int i = 0; i < outputBinaryData.length; i += packetSize )
            {
                // use leftovers
                if ( packetSize > localBytesToOutput )
                {
                    // The last packet shrinks to what remains; e.g. 250 bytes in 96-byte packets
                    // go out as 96, 96 and 58.
                    packetSize = localBytesToOutput;
                }
                // Writes straight to the raw stream, unlike the text path, which uses
                // dataOutputStream.
                outputStream.write( outputBinaryData, i, packetSize );
                outputStream.flush();
                
                localBytesToOutput -= packetSize;

                // The check comes after each packet, so at least one packet is written even when
                // the time has already run out.
                if ( checkForCtrlC() == true ||
                   nanoTicTimeout( nanoTicTime, super.timeout ) == true )
                {
                    return returnWriteErrorCode( WRITE_CTRLC_TIMEOUT_EC );
                }
            }

            localBytesToOutput = 0;

            updateWriteTransferStatus( false );

            // Converts bytes back to values through DATASIZE, e.g. 80 bytes with a DATASIZE entry
            // of 8 gives 10.
            return outputBinaryData.length / DATASIZE[ inputType ];
        }
        catch( Exception e )
        {
            return returnWriteErrorCode( WRITE_EC );
        }

    } // writeBinary


    // Convert the data and transfer it to a byte array.
    private byte[] getBinaryDataToWrite( Object data, int inputType ) 
                                         throws Exception
    {
        // Records the type being written in the shared datatype field.
        datatype = inputType;

        // For LITTLE_ENDIAN the bytes are not swapped; for BIG_ENDIAN they are swapped. Any other
        // value returns null, and writeBinaryToHardware's catch then turns the failed length access into
        // WRITE_EC.
        switch( byteOrder )
        {
            case LITTLE_ENDIAN:
            {
                return BinarySwapBytes.breakdownToBytes( data, inputType ); // byte[] of data
            }
            case BIG_ENDIAN:
            {
                return BinarySwapBytes.breakdownToBytesAndSwap( data, inputType ); // byte[] of data
            }
        } // switch
        
        // Unknown byte order.
        return null;
    } // getBinaryDataToWrite


    // Resets the number of bytes remaining to output and the write transfer status.
    private int returnWriteErrorCode( int writeFlag )
    {
        // Reset bytes not output.
        bytesToOutput = 0;

        // Update the write flags.
        updateWriteTransferStatus( false );               

        // Every write failure path returns through here, so the transfer status is cleared before
        // the code reaches the caller.
        return writeFlag;
    } // returnWriteErrorCode


    // Assumes a sufficient number of bytes are available.
    protected Object convertBinaryData( byte[] binaryData, int offset,
                                        int numberOfValues ) throws Exception
    {
        // No values to convert.
        if ( numberOfValues == 0 )
        {
            // Zero values gives null rather than an empty array.
            return null;
        }

        // Decodes as the write side in getBinaryDataToWrite encodes.
        switch( byteOrder )
        {
            case LITTLE_ENDIAN:
            {
                return BinarySwapBytes.convertToLittlePrecision( binaryData, offset, numberOfValues );
            }
            case BIG_ENDIAN:
            {
                return BinarySwapBytes.convertToBigPrecision( binaryData, offset, numberOfValues );
            }
            default:
            {
                // An unknown byte order is an error on the read side, whereas the write-side
                // helpers return null.
                throw new TMException( "Unsupported byte order specified." );
            }
        } // switch
    } // convertBinaryData


    // Convert a MLArray object to a byte array for writing to the port.
    protected byte[] breakDownToBytes( Object data, int inputType ) throws Exception {

        // Stays null if byteOrder is neither little nor big endian.
        byte[] byteArray = null;

        switch( byteOrder )
        {
            case LITTLE_ENDIAN:  
            {
                byteArray = BinarySwapBytes.breakdownToBytes( data, inputType );  break; 
            }
            case BIG_ENDIAN:  
            { 
                byteArray = BinarySwapBytes.breakdownToBytesAndSwap( data, inputType ); break; 
            }
        } 

        // Return raw bytes.
        return byteArray;
    } // breakDownToBytes


    /********************************************************************************
     * 
     * writeAsyncDataToHardware
     * 
     * Writes a portion of the asynchronous data to the port.
     * 
     * Returns SUCCESS, or WRITE_ASYNC_EC if an error occurs.
     ********************************************************************************/
    protected int writeAsyncDataToHardware( int offset, int length )
    {
        // Marks a write in progress; cleanupWriteAsync clears it once the whole asynchronous write
        // is done.
        updateWriteTransferStatus( true );

        try
        {
            // Writes length bytes of the shared async buffer starting at offset; the caller
            // advances offset between chunks.
            dataOutputStream.write( dataToWriteAsync, offset, length );
            return SUCCESS;
        }
        catch( Exception e )
        {
            return WRITE_ASYNC_EC;
        }
        
    } // writeAsyncDataToHardware


    /**
     * Clears the write transfer status and, for an asynchronous write, fires OutputEmpty once the
     * data has gone out.
     */
    protected void cleanupWriteAsync()
    {
        updateWriteTransferStatus( false );

        // OutputEmpty fires only for asynchronous writes and only when a function has been set.
        if ( asyncWriteFlag && !outputEmptyFcn.equals( ACTION ) ) // make sure there is a valid FCN
        { 
            eventTime = Calendar.getInstance();
            executeEvent( OUTPUT_EMPTY_FCN, "OutputEmpty", eventTime, 
                                        new ICEvent( "OutputEmpty", constructClockVector( eventTime ) ) ); 
        }        
    } // cleanupWriteAsync


    protected int getBytesAvailableFromHardware()
    {
        return lineInputStream.getBytesAvailable();
    }


    /**
     * Reads through the line stream; on an IOException it returns null instead of throwing, so
     * callers must check for null.
     */
    protected byte[] readBytes( int bytesToRead )
    {
        try
        {
            return lineInputStream.readByte( bytesToRead );
        }
        catch( IOException e )
        {
            return null;
        }
    }


    /**
     * Discards pending output after a write timeout; any error from the flush is ignored.
     */
    protected void stopHardwareDueToWriteTimeout()
    {
        try
        {
            hardwareFlushOutput();
        }
        catch( Exception e )
        {
            // do nothing.
        }
    } // stopHardwareDueToWriteTimeout


    /**
     * Sends a break on the line after checking, in order, that the object is valid, that it is
     * open and that no write is in progress.
     */
    public void serialbreak( int delay ) throws TMException
    {
        if ( isvalid() == false )
        {
            // matlab uses OBJ on the message to user
            displayError( "Instrument object OBJ is an invalid object." );
        }

        // OBJ must be connected to the hardware with FOPEN.
        if ( status == CLOSED )
        {
            displayError( "OBJ must be connected to the hardware with FOPEN." );
        }

        // Write in progress.
        if ( transferStatus == WRITE ||
             transferStatus == READWRITE )
        {
            displayError( "SERIALBREAK cannot be called while data is" +
                          " being written asynchronously."
                          + LINESEP + "STOPASYNC can be used to" +
                          " stop an asynchronous write operation." );
        }

        // delay is passed straight to the library as the break duration.
        serialPort.sendBreak( delay );
    } // serialbreak


    // Method used by the getHardwareInfo method, which is used by instrhwinfo.
    public Object[] hardwareInfo() throws TMException
     {
         // Without the toolbox this reports the function as undefined, as the command line would.
         if ( IS_TOOLBOX_INSTALLED == false )
         {
            displayError( "Undefined function or variable 'instrhwinfo'." );
         }

         // Get ports that are not in use already      
         String[] tempAvailablePorts     = new String[ ALLPORTS.length ];
         int portCounter                 = 0;   
         
         // Available objects, to be sent up as the ID string.
         String[] objectString = new String[ ALLPORTS.length ];
         
         // One pass fills both lists: ports not in use go to the front of the temporary array, and
         // every port gets a constructor string.
         for ( int i = 0; i < ALLPORTS.length; i++ )
         {
            if ( isInUse( ALLPORTS[ i ] ) == false )
            {
                tempAvailablePorts[ portCounter++ ] = ALLPORTS[ i ];
            } 

            // Every cached port gets a constructor string, in use or not, so objectString stays
            // aligned with ALLPORTS.
            objectString[ i ] = "serial('" + ALLPORTS[ i ] + "');";
         }

         // Parse down array.
         String[] realAvailablePorts = new String[ portCounter ];

         // Copies only the filled slots, e.g. 2 free ports out of 3 give a 2-element array.
         for ( int i = 0; i < portCounter; i++ )
         {
             realAvailablePorts[ i ] = tempAvailablePorts[ i ];
         }
      
      // Order is fixed for the caller: free ports, jar version, constructor strings, then all
      // ports.
      Object[] returnObject = new Object[ 4 ];

      returnObject[ 0 ] = realAvailablePorts; // ports not in use.
      returnObject[ 1 ] = jarVersion();
      returnObject[ 2 ] = objectString; // send back constructor names.
      returnObject[ 3 ] = ALLPORTS;

      return returnObject;
     } // hardwareInfo


    /**
     * Refreshes the one-element info array with the jar version and returns that same array
     * instance.
     */
    public String [] ObjectHardwareInfo() throws TMException
    {
        if ( IS_TOOLBOX_INSTALLED == false )
        {
            throw new TMException( "Undefined function or variable 'instrhwinfo'." );
        }

        // info is a shared field, so every caller receives the same array.
        info[ 0 ] = jarVersion();

        return info;
    } // ObjectHardwareInfo 


    /**
     * Returns info paired with HWINFO_FIELDS; if the refresh fails because the toolbox is missing,
     * info keeps whatever it held before.
     */
    protected Object[] getHwInfoStruct()
    {
        try
        {
            // Called only to refresh info; its return value is the same array.
            ObjectHardwareInfo(); // update array
        }
        catch( TMException e )
        {
            // do nothing, info keeps its previous value.
        }

        return info;
    } // getHwInfoStruct


    protected String[] getHwInfoFields()
    {
        return HWINFO_FIELDS;
    }

    
    /******************************************************************************
     * 
     * Method used to determine which serial ports exist.
     * 
     * @return - String array containing the names of the serial ports
     ******************************************************************************/
    public static String[] findAllPorts()
    {
        // Collects the names of the serial ports only; other port types that the library reports
        // are skipped.
        Vector tempPortVector    = new Vector();
                
        try
        {                
            Enumeration enumPorts = CommPortIdentifier.getPortIdentifiers();

            while( enumPorts.hasMoreElements() == true )
            {
                CommPortIdentifier commPort = (CommPortIdentifier) enumPorts.nextElement();

                // Parallel and other non-serial ports are left out.
                if ( commPort.getPortType() == CommPortIdentifier.PORT_SERIAL )
                {
                    tempPortVector.addElement( commPort.getName() );
                }
            }
        }
        // Native library unavailable; return the ports found so far.
        catch( UnsatisfiedLinkError e )
        {
            // Do Nothing...
        }

        // Returns an empty array when nothing was found, including when the native library could
        // not load.
        return TMStringUtil.vector2StringArray( tempPortVector );
    } // findAllPorts


    /**
     * Stop-bit choices for the StopBits property, matching getValidStopBits.
     */
    private static final Object[] StopVals    = new Object[] {new Double(1), new Double(1.5),  new Double(2)};
    /**
     * TermVals is followed by the two two-character terminator pairs.
     */
    private static final Object[] AsciiVals   = new Object[] {TermVals, "CR/LF", "LF/CR" };

    /**
     * Serial-specific property descriptors; getProperties and the constructor merge them into the
     * common set through DefaultICProp.addObjectProps.
     */
    static ICProp[] objectICProps =

{ new ICProp( "BaudRate",                   "double",    "none",    "", new Integer( 9600 ),           "never",     1, 0 ),
  new ICProp( "BreakInterruptFcn",          "callback",  "callback","", "",                            "never",     1, 0 ),
  new ICProp( "ByteOrder",                  "string",    "enum",    byteOVals, "littleEndian",         "never",     0, 0 ),
  new ICProp( "BytesAvailableFcnMode",      "string",    "enum",    dModeVals, "terminator",           "whileOpen", 0, 0 ),
  new ICProp( "DataBits",                   "double",    "bounded", dBitVals,  new Integer( 8 ),       "never",     1, 0 ),                        
  new ICProp( "DataTerminalReady",          "string",    "enum",    boolVals,  "on",                   "never",     1, 0 ),
  new ICProp( "FlowControl",                "string",    "enum",    flowVals,  "none",                 "never",     1, 0 ),
  new ICProp( "Parity",                     "string",    "enum",    ParVals,   "none",                 "never",     1, 0 ),
  new ICProp( "PinStatus",                  "struct",    "none",    null,      pss,                    "always",    1, 0 ),
  new ICProp( "PinStatusFcn",               "callback",  "callback","", "",                            "never",     1, 0 ),
  new ICProp( "Port",                       "string",    "none",    "", "",                            "whileOpen", 1, 0 ),
  new ICProp( "ReadAsyncMode",              "string",    "enum",    AsyncVals, "continuous",           "never",     1, 0 ),
  new ICProp( "RequestToSend",              "string",    "enum",    boolVals,  "on",                   "never",     1, 0 ),
  new ICProp( "StopBits",                   "double",    "enum",    StopVals, new Integer( 1 ),        "never",     1, 0 ),                        
  new ICProp( "Terminator",                 "ASCII Value","ASCII Value",   AsciiVals, "LF",           "never",     1, 0 ),
  new ICProp( "Type",                       "string",    "none",    "", "serial",                      "always",    0, 0 )
};

  
  /**
   * Replaces the static defaults for Name and Port with this object's values, e.g. "Serial-COM1"
   * and "COM1", leaving every other property as it is.
   */
  protected void updateObjectSpecificProperties( ICProp[] props )
  {
      for( int i = 0; i < props.length; i++ )
      {
          String name = props[i].name;
          
          if ( name.equals( "Name" ) ) 
          {
              // Matches the default form that nameStandardFormat tests for.
              props[i].setDefaultValue( "Serial-" + port );
          }
          else if ( name.equals( "Port" ) )
          {
              props[i].setDefaultValue( port );
          }
      }
  } // updateObjectSpecificProperties


    /**
     * Static, so it can list the properties without a port or an instance.
     */
    public static ICProp[] getProperties()
    {
        return DefaultICProp.addObjectProps( objectICProps );
    } // getProperties


    /**
     * An invalid object prints only the invalid-object text and nothing else.
     */
    public void display()
    {
        if ( isvalid() == false )
        {
            System.out.println( Displays.invalidDisplay() );
            return;
        }

        // Status, record status and transfer status are printed through lookup arrays indexed by
        // their numeric values.
        String message =  LINESEP + "   Serial Port Object : " + name + "" + LINESEP +  
                          LINESEP + "   Communication Settings " + 
                          LINESEP + "      Port:               " + port + "" + 
                          LINESEP + "      BaudRate:           " + baudRate +  
                          LINESEP + "      Terminator:         " + displayTerminator + "" + 
                          LINESEP + LINESEP + "   Communication State " + 
                          LINESEP + "      Status:             " +  STATUS_ENUM[ status ] + 
                          LINESEP + "      RecordStatus:       " +  RECORD_STATUS_ENUM[ bool2int( recordStatus ) ] + 
                          LINESEP + LINESEP + "   Read/Write State  " +                                 
                          LINESEP + "      TransferStatus:     " +  TRANSFER_STATUS_ENUM[ transferStatus ] + 
                          LINESEP + "      BytesAvailable:     " +  bytesAvailable +
                          LINESEP + "      ValuesReceived:     " +  getValuesReceived() +
                          LINESEP + "      ValuesSent:         " +  getValuesSent() + 
                          LINESEP + " " + LINESEP;   
        
        java.lang.System.out.println( message ); 
    } // display


    public String setDisplay()
    {
          return Displays.getSetDisplay( "terminator" ) +
                 "    SERIAL specific properties:" + LINESEP +
                 "    BaudRate" + LINESEP + 
                 "    BreakInterruptFcn: string -or- function handle -or- cell array" + LINESEP + 
                 "    DataBits" + LINESEP + 
                 "    DataTerminalReady: [ {on} | off ]" + LINESEP +
                 "    FlowControl: [ {none} | hardware | software ]" + LINESEP + 
                 "    Parity: [ {none} | odd | even | mark | space ]" + LINESEP + 
                 "    PinStatusFcn: string -or- function handle -or- cell array" + LINESEP + 
                 "    Port" + LINESEP + 
                 "    ReadAsyncMode: [ {continuous} | manual ]" + LINESEP + 
                 "    RequestToSend: [ {on} | off ]" + LINESEP + 
                 "    StopBits" + LINESEP + 
                 "    Terminator" + LINESEP + " " + LINESEP;                      
    } // setDisplay


    /**
     * Passes the peek to the shared input buffer, casting the long offset to int.
     */
    public int[] serialPacketPeek( byte[] fullData, long offset, byte[] term )
    {
        // Casting to int keeps only the low 32 bits, so offsets above Integer.MAX_VALUE wrap.
        return inputBuffer.packetPeek( fullData, (int) offset, term );
    }

} // SerialComm
