/*
 * Drives a serial port through a VISA library object, so that the generic serial instrument logic
 * in the parent class reaches real hardware. The constructor works out the port and resource name
 * from the VISA name and creates the vendor-specific VISA object. openHardware then obtains a
 * session handle and a default resource-manager id, and closeHardware releases them. Every
 * hardware getter and setter passes that handle plus an integer attribute code to visa.Get or
 * visa.Set, and a negative return is reported as an error. Recording, display and hardware-info
 * methods read the shared info array and the port, rsrcName and alias fields.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.AutoConvertStringToMatlabChar;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.util.Timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
 * Class for the VISA serial MATLAB instrument object
 */
public final class SerialVisa extends com.mathworks.toolbox.instrument.Serial implements ActionListener, AutoConvertStringToMatlabChar

{

    //properties specific to serial visa
    private static final int BAUDRATE = 0;
    /**
     * Attribute codes in this block are passed as the selector to visa.Set and visa.Get together
     * with the session handle.
     */
    private static final int DATABITS = 1;
    private static final int PARITY = 2;
    private static final int STOPBITS = 3;
    private static final int FLOWCONTROL = 4;
    private static final int TERMINATOR = 5;
    private static final int DATA_TERMINAL_READY = 6;
    private static final int REQUEST_TO_SEND = 7;
    private static final int TIMEOUT = 8;
    private static final int CARRIER_DETECT = 9;
    private static final int CLEAR_TO_SEND = 10;
    private static final int DATA_SET_READY = 11;
    private static final int RING_INDICATOR = 12;
    private static final int DATA_AVAILABLE = 13;

    //hardware info for InstrHwInfo

    private static final int ADAPTOR_DLL_NAME = 0;
    /**
     * These indices are slots of the info array and follow the order of HWINFO_FIELDS, so index 3
     * pairs with "vendordllname".
     */
    private static final int ADAPTOR_DLL_VERSION = 1;
    private static final int ADAPTOR_NAME = 2;
    public  static final int VENDOR_DRIVER_NAME = 3;
    public  static final int VENDOR_DRIVER_DESCRIPTION = 4;
    public  static final int VENDOR_DRIVER_VERSION = 5;

    /**
     * Field names for the hardware-info struct, returned by getHwInfoFields and matched by
     * position to the values in info.
     */
    private static final String[] HWINFO_FIELDS = new String[] {
                                                    "adaptordllname", "adaptordllversion",
                                                    "adaptorname", "vendordllname",
                                                    "vendordriverdescription", "vendordriverversion"
                                                  };

    /**
     * This class's own flow-control codes; setHardwareFlowControl translates them into the numbers
     * the VISA layer expects.
     */
    private static final int FLOW_CTRL_NONE      =  0;
    private static final int FLOW_CTRL_SOFT      = 1;
    private static final int FLOW_CTRL_HARD      = 2;

    /**
     * Returned by getSuccessValue so callers can tell a successful hardware return code from an
     * error code.
     */
    private static final int SUCCESS = 0;

    /**
     * Empty when the object was created from a resource name rather than an alias; useAlias is
     * derived from this.
     */
    private String alias ="";
    private String rsrcName = "";

    /**
     * Vendor-specific VISA object built in the constructor; all hardware access goes through it.
     */
    private VISA visa;

    protected String visaName;
    protected boolean useAlias;

    /**
     * Default resource-manager id from visa.Create, kept only so closeHardware can pass it to
     * visa.Close together with the handle.
     */
    private int defaultRM;

    /**
     * Six hardware-info values: the constructor fills the first three, and the VISA object
     * receives the array again through ObjectHardwareInfo.
     */
    private Object[] info = new Object[6];

    /**
     * Id returned by the most recent asynchronous binary write.
     */
    private int writeId = 0;

    //constructor
    public SerialVisa()
    {
        // Calls deleteInstrumentObject on itself at once, so an object made this way is
        // unregistered right after construction.
        deleteInstrumentObject(this);
    }

    /**
     * boardName and boardID are joined into the adaptor DLL path, inp is the VISA resource name or
     * alias, and alias is an empty string when none is used.
     */
    public SerialVisa(String boardName, String boardID, String inp, String alias) throws TMException
    {
        // With the toolbox absent, the object is removed and an error is reported as if the visa
        // function did not exist.
        if (!IS_TOOLBOX_INSTALLED) {
                deleteInstrumentObject(this);
                displayError("Undefined function or variable 'visa'.");
        }
        try
        {
            visaName = inp;
            // rsrcName starts as the raw input; parseName replaces it only when the input has the
            // form prefix::INSTR.
            rsrcName = visaName;

            try
            {
                // parseName can throw, for example when the text before "::" is shorter than four
                // characters, so on failure port and rsrcName keep their earlier values.
                parseName(visaName);
            }
            catch (Exception e)
            {
                //eat it; if inp is an invalid visa name
            }

            this.alias = alias;
            // useAlias later stops setPort from changing the port of an alias-based object.
            useAlias = !this.alias.equals("");

            //hardware info for InstrHwInfo
            info[ADAPTOR_DLL_NAME] = boardName + FILESEP + boardID;
            // The first three info slots are known before any hardware is opened; slots 3 to 5 are
            // left for the VISA object.
            info[ADAPTOR_DLL_VERSION] = jarVersion();
            info[ADAPTOR_NAME] = getVendorName(boardID);

            //create the vendor specific visa object
            visa = VISA.createVisaObject((String)info[ADAPTOR_NAME], (String)info[ADAPTOR_DLL_NAME]);

            this.type = "visa-serial";
            // Default name embeds the port, e.g. "VISA-Serial-ASRL1"; nameStandardFormat compares
            // against this same pattern.
            this.name = "VISA-Serial-" + this.port;
            this.displayName = "VISA-Serial";

            objectProps = DefaultICProp.addObjectProps(objectICProps);

        }
        catch (Exception e)
        {
            // Any failure unregisters the half-built object and rethrows the message as a
            // TMException.
            deleteInstrumentObject(this);
            throw new TMException(e.getMessage());
        }
    }

    public String getInspectorToolbarObjectName()
    {
        return "VISA-serial";
    }

    public void setAlias(String alias) throws TMException
    {
        // Alias can only be given to the constructor, so setting it always reports a read-only
        // error.
        displayError(createReadOnlyPropertyError("Alias"));
    }

    public String getAlias()
    {

        return alias;
    }

    public void setPort(String portIn) throws TMException
    {
        // An alias fixes the resource, so changing the port is refused before the parent's setPort
        // runs.
        if(useAlias)
            displayError("Port cannot be set for a VISA object that has an alias.");
        super.setPort(portIn);
    }



    public void setRsrcName(String rsrcName) throws TMException
    {
        // RsrcName is derived from the port, so setting it directly is reported as read-only.
        displayError(createReadOnlyPropertyError("RsrcName"));
    }

    public String getRsrcName()
    {

        return rsrcName;
    }


    //setparam for hardware props
    protected void setHardwareBaudRate(int newBaudRate) throws TMException
    {
        // The value goes to the driver unchanged; a negative return from visa.Set means the driver
        // rejected it.
        if (visa.Set(handle, BAUDRATE, newBaudRate) < 0)
            displayError("VISA: BaudRate could not be set to the specified value.");
    }

    protected void setHardwareDataBits(int newDataBits) throws TMException
    {
        if (visa.Set(handle, DATABITS, newDataBits) < 0)
            displayError("VISA: DataBits could not be set to the specified value.");

    }

    protected void setHardwareDataTerminalReady(boolean data) throws TMException
    {
        // bool2int converts the flag into the integer the driver expects; the getter converts back
        // with int2bool.
        if (visa.Set(handle, DATA_TERMINAL_READY, bool2int(data)) < 0)
            displayError("VISA: DataTerminalReady could not be set to the specified value.");
    }

    protected boolean getHardwareDataTerminalReady()
    {
        return int2bool(visa.Get(handle, DATA_TERMINAL_READY));
    }


    protected void setHardwareFlowControl(int flowcontrol) throws TMException
    {
        // Starts at a non-negative value, so a flowcontrol code outside the three cases sets
        // nothing and reports no error.
        int result = 1;

        //the hardware codes for software and hardware flow control are swapped
        switch (flowcontrol)
        {
        case FLOW_CTRL_NONE:
            result = visa.Set(handle, FLOWCONTROL, 0);
            break;
        case FLOW_CTRL_SOFT:
            // Software flow control is sent as 2 and hardware as 1, the reverse of this class's
            // own FLOW_CTRL codes.
            result = visa.Set(handle, FLOWCONTROL, 2);
            break;
        case FLOW_CTRL_HARD:
            result = visa.Set(handle, FLOWCONTROL, 1);
            break;
        }
        if (result < 0)
        {
            displayError("VISA: FlowControl could not be set to the specified value.");
        }
    }


    protected void nameStandardFormat()
    {
        // True only while the name still has the default form; setHardwarePort renames the object
        // only in that case, so a name chosen by the user survives a port change.
        nameStandardFormat = this.name.equals("VISA-Serial-" + this.port);
    }


    protected void setHardwareParity(int parity) throws TMException
    {
        if (visa.Set(handle, PARITY, parity) < 0)
        {
            displayError("VISA: Parity could not be set to the specified value.");
        }
    }

    protected String getHardwareCarrierDetect()
    {
        // The four pin-status getters read one line each and turn the integer into an on/off
        // string with int2OnOff.
        return(int2OnOff(visa.Get(handle, CARRIER_DETECT)));
    }

    protected String getHardwareClearToSend()
    {
        return(int2OnOff(visa.Get(handle, CLEAR_TO_SEND)));
    }

    protected String getHardwareDataSetReady()
    {
        return(int2OnOff(visa.Get(handle, DATA_SET_READY)));
    }

    protected String getHardwareRingIndicator()
    {
        return(int2OnOff(visa.Get(handle, RING_INDICATOR)));
    }

    protected void setHardwarePort()
    {
        // The port is upper-cased for the resource name but not for the object name, e.g. port
        // "asrl2" gives rsrcName "ASRL2::INSTR" and name "VISA-Serial-asrl2".
        rsrcName = this.port.toUpperCase() + "::INSTR";
        if(nameStandardFormat)
            setName("VISA-Serial-" + this.port);
    }

    protected void setHardwareRequestToSend(boolean rts) throws TMException
    {
        if (visa.Set(handle, REQUEST_TO_SEND, bool2int(rts)) < 0)
            displayError("VISA: RequestToSend could not be set to the specified value.");
    }

    protected boolean getHardwareRequestToSend()
    {
        return int2bool(visa.Get(handle, REQUEST_TO_SEND));
    }

    protected void setHardwareStopBits(double stopbits) throws TMException
    {
        // The value is truncated to an integer and scaled by ten, so 1.0 is sent as 10 and 2.0 as
        // 20; getValidStopBits limits the choice to these two.
        if (visa.Set(handle, STOPBITS, ((int)stopbits)*10) < 0)
            displayError("VISA: StopBits could not be set to the specified value.");
    }

    protected double[] getValidStopBits()
    {
        return new double[] {1.0, 2.0};
    }

    protected void setHardwareTerminator(int term) throws TMException
    {
        if ( visa.Set(handle, TERMINATOR, term) < 0)
            displayError("VISA: Terminator could not be set to the specified value.");
    }

    protected int[] getTerminatorInteger(MLArrayRef ml) throws TMException
    {
        // The false flag is passed on to the converter that turns the terminator array into
        // integer codes.
        return ASCIITableConverter.convertTerminatorObjectToInt(ml, false);
    }

    protected void setHardwareTimeout(double timeout) throws TMException
    {
        // Setting the timeout is delegated to the VISA object, which receives the TIMEOUT
        // attribute code itself.
        visa.setHardwareTimeout(handle, timeout, TIMEOUT);
    }

    protected double getHardwareTimeout()
    {
        // The driver value is divided by 1000, e.g. 10000 becomes 10.0, the unit that
        // setHardwareTimeout and spoll work with.
        return (((double) visa.Get(handle, TIMEOUT))/1000.0);
    }

    /**
     * Extracts the port from a name such as "ASRL3::INSTR" and sets port to "ASRL3" and rsrcName
     * to "ASRL3::INSTR"; any other form returns early and leaves both fields unchanged.
     */
    private void parseName(String inp)
    {

     int index = inp.indexOf("::");
     if (index == -1)
        return;

     String portName="";
     // A prefix of exactly four characters, e.g. "ASRL::INSTR", has no board number and is mapped
     // to "ASRL1".
     if (index == 4)
        portName = "ASRL1";
     else
        portName = inp.substring(0, index);

     // The text after the first four characters must convert to a non-negative number, e.g. "3" in
     // "ASRL3"; otherwise the name is ignored.
     if (str2num(portName.substring(4))< 0)
        return;

     String postfix = inp.substring(index + 2, inp.length()).toUpperCase();

     // The suffix after "::" is compared in upper case, so "asrl3::instr" is accepted as well.
     if (!postfix.equals("INSTR"))
        return;

     rsrcName = portName + "::INSTR";
     port = portName;

    }

   /**
    * actionPerformed - controls TimerFcn execution. If TimerFcn is not the
    * ACTION string then fire the event.
    *
    * @param evt Timer object generated event
    */
   public void actionPerformed(ActionEvent evt)
   {

       // The time stamp is taken before the check so the event carries the moment the timer fired.
       eventTime = Calendar.getInstance();
       if (timerFcn != ACTION)
       {
           executeEvent(TIMER_FCN, "Timer", eventTime,
                    new ICEvent("Timer", constructClockVector(eventTime)));
       }
   }

   protected void createTimer()
   {
       // The period is given in seconds and converted to milliseconds, e.g. 0.5 becomes 500; this
       // object is the listener, so each tick calls actionPerformed.
       timer = new Timer((int)(timerPeriod * 1000.0), this,
                         1,
                         5, "SerialVisaTimer");
       timer.start();
       // closeHardware holds the timer only when this flag is set.
       wasTimerStarted=true;
   }

   //open and close methods
   protected void openHardware() throws TMException
   {
       // Refuses to open while another open SerialVisa uses the same port.
       if (isInUse(port))
        displayError("The specified configuration: " + rsrcName + " is not available. " +
                     LINESEP + "Use INSTRHWINFO for a list of available ports. Use INSTRFIND to determine" +
                     LINESEP + "if other instrument objects are connected to the requested instrument.");

        // Create returns the session handle in slot 0 and the default resource manager in slot 1,
        // or null when the resource cannot be opened.
        int [] args = visa.Create(this, rsrcName);
        if (args != null)
        {
            this.handle = args[0];
            this.defaultRM = args[1];
        }
        else
        {
            displayError("The specified configuration: " + rsrcName + " is not available. " +
                     LINESEP + "Use INSTRHWINFO for a list of available ports. Use INSTRFIND to determine" +
                     LINESEP + "if other instrument objects are connected to the requested instrument.");
        }

        // When visaName is an alias, slot 1 of the returned info holds the real resource string,
        // which is parsed so port and rsrcName name the actual resource.
        Object [] aliasInfo = visa.GetAliasInfo(visaName);
        if (aliasInfo != null)
        {
            String inp = (String) aliasInfo[1];
            parseName(inp);
        }

        return;
   }

  protected void closeHardware() throws TMException
  {
      // Polling and the timer are stopped first so neither touches the handle while it is being
      // closed.
      Poller.removeInstrument(this);
      if(wasTimerStarted)
          timer.hold();
      try
      {
         // Flow control is reset to none before closing; a failure here is ignored so the session
         // is still closed.
         setHardwareFlowControl(FLOW_CTRL_NONE);
      }
      catch (TMException tmE)
      {
         //eat it
      }
      // Closes both the session handle and the resource manager obtained in openHardware.
      int result = visa.Close(this.handle, this.defaultRM);
      if (result < 0)
      {
         displayError("VISA: " + visa.TranslateErrorCode(this.handle, result));
      }

  }

  /**
   * Scans every registered instrument object and returns true only for a SerialVisa on the same
   * port whose status is OPEN.
   */
  public static boolean isInUse(String port)
  {
        for (int i = 0; i < allInstrumentObjects.size(); i++)
        {
            Object obj = allInstrumentObjects.elementAt(i);
            if (obj instanceof SerialVisa)
            {
                SerialVisa sp = (SerialVisa) obj;
                if ( (sp.port.equals(port)) && (sp.status == OPEN))
                    return true;
            }

        }
        return false;
    }

    protected void disposeMLArrayRefs()
    {
        superDisposeMLArrayRef();
        // Removing this object as listener keeps the timer from calling actionPerformed once the
        // object is disposed.
        terminatorObject.dispose();
        if (timer!=null)
            timer.removeActionListener(this);
    }



    //recording
    public final Object[] constructorargs()
    {
        // Splits the stored "boardName FILESEP boardID" path at the last separator, giving back
        // the constructor's first two arguments, e.g. "dir/id" yields "dir" and "id".
        String str = (String) info[ADAPTOR_DLL_NAME];
        int index = str.lastIndexOf(FILESEP);
        String adaptorName = str.substring(0, index);
        String adaptorType = str.substring(index+1);

        Object[] args = new Object[4];

        args[0] = adaptorName;
        args[1] = adaptorType;
        // The stored resource name is recorded instead of visaName, so a replayed call opens the
        // resolved resource.
        args[2] = rsrcName;
        args[3] = alias;

        return args;
    }

    public final String getConstructor()
    {
        // Produces text such as visa('<adaptor>', 'ASRL1::INSTR'); from the adaptor name and the
        // current resource name.
        return "visa(\'" + (String) info[ADAPTOR_NAME] + "\', '" + rsrcName + "');";
    }

    public String getConstructorDescription()
    {
        return "Vendor - " + (String) info[ADAPTOR_NAME] + ", Resource Name - " + rsrcName;
    }

    public String getInstrfindArgs()
    {
        // Builds the argument list for instrfind from Type, RsrcName and Tag, so the recorded
        // search matches this object.
        return "(\'Type\', \'" + type + "\', \'RsrcName\', \'" + rsrcName + "\', \'Tag\', \'" + tag + "\');";
    }
    //end recording

    //visa implementation of protected methods in the parent class

    protected void hardwareFlushInput()
    {
        // Reads and discards data until the driver reports zero bytes available; nothing is kept,
        // and readBytes returning null does not end the loop early.
        while (getBytesAvailableFromHardware() > 0)
        {
            readBytes(getBytesAvailableFromHardware());
        }
    }

    protected void stopHardwareDueToWriteTimeout()
    {
        //flush the output buffer
        try{
            // Flush failures are ignored so that a pending asynchronous write is still stopped.
            hardwareFlushOutput();
        }
        catch (TMException e) {
            //eat
        }

        //stop a pending asynchronous write
        if ( (transferStatus == WRITE) ||(transferStatus == READWRITE) )
            visa.StopAsync(handle, 2);
    }

    protected int writeAsciiToHardware(String theString)
    {
        // The whole string is written at once, with its length as the byte count.
        return visa.Write(handle, theString, theString.length());
    }

    protected int writeBinaryToHardware(Object obj, int behavior, int nargout)
    {
        // Bytes are swapped only when the object's byte order differs from the platform's; a swap
        // failure returns -1 and nothing is written.
        if (platformByteOrder != byteOrder)
        {
           Object [] cellObj = null;
           try {
            obj = BinarySwapBytes.swap(obj, nargout, behavior);
           }
           catch (Exception e)
           {
               return -1;
           }
        }

        return writeBytes(obj, behavior, nargout);
    }


    private int writeBytes(Object obj, int behavior, int nargout)
    {
        return visa.writeBytes(handle, obj, behavior, nargout);
    }

    protected int writeAsyncDataToHardware(int start, int numElements)
    {
        // Copies numElements bytes starting at start out of the shared async buffer, e.g. start
        // 100 and numElements 50 copy bytes 100 to 149.
        byte[] bytes = new byte[numElements];
        System.arraycopy(dataToWriteAsync, start, bytes, 0, numElements);
        // The id returned by the driver is both stored in writeId and returned to the caller.
        writeId = visa.WriteBinaryByte(handle, bytes, numElements);
        bytes = null;
        return writeId;
    }

    protected void cleanupWriteAsync()
    {
        // The OutputEmpty event is fired unless outputEmptyFcn is the ACTION value.
        if (!outputEmptyFcn.equals(ACTION))
      {
          eventTime = Calendar.getInstance();
          executeEvent(OUTPUT_EMPTY_FCN, "OutputEmpty", eventTime,
                       new ICEvent("OutputEmpty", constructClockVector(eventTime)));
      }
    }

    protected byte[] readBytes(int numOfBytes)
    {

        // A three-element result is treated as success with the data in slot 0; any other length
        // gives null.
        Object[] resultVector = visa.ReadBinary(handle, numOfBytes, 0);
        if (resultVector.length == 3)
            return (byte []) resultVector[0];

        return null;
    }

    protected int getBytesAvailableFromHardware()
    {
        // The driver's count of bytes waiting, which hardwareFlushInput uses as its loop
        // condition.
        return visa.Get(handle, DATA_AVAILABLE);
    }

    public int getSuccessValue()
    {
        return SUCCESS;
    }

    public String getErrorMessageFromHardware(int ecode)
    {
        // The read-timeout code gets a fixed message; every other code is translated by the VISA
        // object through the session handle.
        if (ecode == getReadTimeoutErrorCode())
            return "A timeout occurred before the read operation completed.";


        return "VISA: " + visa.TranslateErrorCode(this.handle, ecode);
    }

    protected int getReadTimeoutErrorCode()
    {
      // Code that getErrorMessageFromHardware checks to choose the timeout message.
      return -123456789;
    }

    public char spoll(int val) throws TMException
    {
        // Serial poll uses the current timeout in seconds as read back from the driver.
        return visa.spoll(handle, val, getHardwareTimeout());
    }


    public Object ObjectHardwareInfo()
    {
      return visa.ObjectHardwareInfo(info, handle);
    }

    protected Object[] getHwInfoStruct()
    {
        // The info array is handed to the VISA object before being returned, so the returned
        // struct includes what that call adds.
        ObjectHardwareInfo();
        return info;
    }

    protected String[] getHwInfoFields()
    {
        return HWINFO_FIELDS;
    }

    public static String[] findValidAdaptors(String inp) throws Exception
    {
        // Each hardware-info entry point refuses to run without the toolbox and otherwise
        // delegates to the VISA layer.
        if (!IS_TOOLBOX_INSTALLED)
                throw new TMException("Undefined function or variable 'instrhwinfo'.");
        return VISA.findValidAdaptors(inp);
    }

    public Object[] hardwareInfo(String adaptorName, String adaptorType) throws TMException
    {
        if (!IS_TOOLBOX_INSTALLED)
                throw new TMException("Undefined function or variable 'instrhwinfo'.");
        // Unlike findValidAdaptors, this uses the instance's VISA object, so it needs a
        // constructed object.
        return visa.hardwareInfo(adaptorName, adaptorType);
    }

    public Object[] hardwareInfoOnGeneric(String adaptorName, String adaptorType) throws TMException
    {
        if (!IS_TOOLBOX_INSTALLED)
                throw new TMException("Undefined function or variable 'instrhwinfo'.");
        return visa.hardwareInfoOnGeneric(adaptorName, adaptorType);
    }

    public Object[] hardwareInfoOnGPIB(String adaptorName, String adaptorType) throws TMException
    {
        if (!IS_TOOLBOX_INSTALLED)
                throw new TMException("Undefined function or variable 'instrhwinfo'.");
        return visa.hardwareInfoOnGPIB(adaptorName, adaptorType);
    }

    public Object[] hardwareInfoOnVXI(String adaptorName, String adaptorType) throws TMException
    {
        if (!IS_TOOLBOX_INSTALLED)
                throw new TMException("Undefined function or variable 'instrhwinfo'.");
        return visa.hardwareInfoOnVXI(adaptorName, adaptorType);
    }

    public Object[] hardwareInfoOnPXI(String adaptorName, String adaptorType) throws TMException
    {
        if (!IS_TOOLBOX_INSTALLED)
                throw new TMException("Undefined function or variable 'instrhwinfo'.");
        return visa.hardwareInfoOnPXI(adaptorName, adaptorType);
    }

    public Object[] hardwareInfoOnGPIBVXI(String adaptorName, String adaptorType) throws TMException
    {

        if (!IS_TOOLBOX_INSTALLED)
                throw new TMException("Undefined function or variable 'instrhwinfo'.");

        return visa.hardwareInfoOnGPIBVXI(adaptorName, adaptorType);
    }

    public Object[] hardwareInfoOnSerial(String adaptorName, String adaptorType) throws TMException
    {
        if (!IS_TOOLBOX_INSTALLED)
                throw new TMException("Undefined function or variable 'instrhwinfo'.");
        return visa.hardwareInfoOnSerial(adaptorName, adaptorType);
    }

    public Object[] hardwareInfoOn(String adaptorName, String specified_bus, String adaptorType) throws TMException
    {
        if (!IS_TOOLBOX_INSTALLED)
                throw new TMException("Undefined function or variable 'instrhwinfo'.");
        return visa.hardwareInfoOn(adaptorName, specified_bus, adaptorType);
    }

    public void clrdevice() throws TMException
    {
        // verifyObjectState runs before the clear is sent; a negative return is translated through
        // the session handle.
        verifyObjectState();
        int result = visa.Clear(this.handle);
        if (result < 0)
        {
            displayError("VISA: " + visa.TranslateErrorCode(this.handle, result));
        }

    }

    public Object[] getAliasInfo(String alias) throws TMException
    {
        if (!IS_TOOLBOX_INSTALLED)
                throw new TMException("Undefined function or variable 'instrhwinfo'.");
        return visa.GetAliasInfo(alias);
    }


   /** **********************************************************
    * Default values for the instrument specific properties
    * ***********************************************************
    */


   /**
    * defaultStopBits - default value for StopBits
    */
   private final static Object[] StopVals = { new Double(1.0),
         new Double(2.0)};

   /**
    * defaultTerminator - default value for Terminator
    */
   static private final Object[] AsciiVals = { TermVals };


   /**
    * objectICProps is the set of instrument set-able, instrument loadable, and
    * read-only properties.
    */
   static ICProp[] objectICProps =
   {
      new ICProp("Alias", "string", "none", "", "", "always", 1, 0),
      new ICProp("BaudRate", "double", "none", "", new Integer(9600), "never", 1, 0),
      new ICProp("ByteOrder", "string", "enum", byteOVals, "littleEndian", "never", 0, 0),
      new ICProp("BytesAvailableFcnMode", "string", "enum", dModeVals, "terminator", "whileOpen", 0, 0),
      new ICProp("DataBits", "double", "bounded", dBitVals, new Integer(8), "never", 1, 0),
      new ICProp("DataTerminalReady", "string", "enum", boolVals, "on", "never", 1, 0),
      new ICProp("FlowControl", "string", "enum", flowVals, "none", "never", 1, 0),
      new ICProp("Parity", "string", "enum", ParVals, "none", "never", 1, 0),
      new ICProp("PinStatus", "struct","none", null, pss, "always", 1, 0),
      new ICProp("Port", "string", "none", "", "", "whileOpen", 1, 0),
      new ICProp("ReadAsyncMode", "string", "enum", AsyncVals, "continuous", "never", 1, 0),
      new ICProp("RequestToSend", "string", "enum", boolVals, "on", "never", 1, 0),
      new ICProp("RsrcName", "string", "none", "", "", "always", 1, 0),
      new ICProp("StopBits", "double", "bounded", StopVals, new Integer(1), "never", 1, 0),
      new ICProp("Terminator", "ASCII Value", "ASCII Value", AsciiVals, "LF", "never", 1, 0),
      new ICProp("Type", "string", "none", "", "visa-serial", "always", 0, 0)
   };

   /**
    * Individual Instrumentobject classes must provide their own version of
    * updateObjectSpecificProperties
    */
   protected void updateObjectSpecificProperties(ICProp[] icarray)
   {
      // Rewrites the defaults of the instance-specific properties so they show this object's
      // current port, resource name and alias.
      ICProp prop;
      String name;
      for (int i = 0; i < icarray.length; i++)
      {
         prop = icarray[i];
         name = prop.name;
         if (name.equals("Name"))
         {
            // The default name follows the same "VISA-Serial-" plus port pattern as the
            // constructor and nameStandardFormat.
            prop.setDefaultValue("VISA-Serial-" + this.port);
         }
         else if (name.equals("Port"))
         {
            prop.setDefaultValue(port);
         }
         else if (name.equals("RsrcName"))
         {
            prop.setDefaultValue(rsrcName);
         }
         else if (name.equals("Alias"))
         {
            prop.setDefaultValue(alias);
         }
      }
   }
   /**
    * getProperties - return the set of instrument loadable and instrument
    * set-able properties for the Serial Object class.
    *
    * @return vector of ICProp
    */
   public static ICProp[] getProperties()
   {
      // Merges this class's property table with the common properties, the same merge the
      // constructor uses for objectProps.
      return DefaultICProp.addObjectProps(objectICProps);
   }

   public void display()
   {
        String newLine = LINESEP + LINESEP;
        // An invalid object prints only the invalid-object text; otherwise the current settings
        // are printed as a block.
        if (!isvalid())
            System.out.println(Displays.invalidDisplay());
        else
        {
           // The status, record-status and transfer-status values are used as indices into their
           // name tables, with recordStatus first converted to 0 or 1.
           System.out.println(LINESEP + "   VISA-Serial Object Using " + (String)info[ADAPTOR_NAME] + " Adaptor : " +
                              this.name + newLine +
                              "   Communication Settings " + LINESEP +
                              "      Port:               " + this.port + LINESEP +
                              "      BaudRate:           " + this.baudRate + LINESEP +
                              "      Terminator:         " + displayTerminator + newLine +
                              "   Communication State " + LINESEP +
                              "      Status:             " + STATUS_ENUM[status] + LINESEP +
                              "      RecordStatus:       " + RECORD_STATUS_ENUM[bool2int(recordStatus)] + newLine +
                              "   Read/Write State  " + LINESEP +
                              "      TransferStatus:     " + TRANSFER_STATUS_ENUM[transferStatus] + LINESEP +
                              "      BytesAvailable:     " + bytesAvailable + LINESEP +
                              "      ValuesReceived:     " + this.getValuesReceived() + LINESEP +
                              "      ValuesSent:         " + this.getValuesSent() + LINESEP + " " + LINESEP);


        }
    }

   /**
    * setDisplay - Returns the string representation of the object in the case
    * of object.config = instrument object
    *
    * @return String message displayed to the user
    */
   public String setDisplay()
   {
      // Appends the VISA-serial property list and their allowed values to the common
      // terminator-based text.
      return Displays.getSetDisplay("terminator")
         + "    " + LINESEP + "    VISA-SERIAL specific properties:" + LINESEP +
         "    BaudRate" + LINESEP +
         "    DataBits" + LINESEP +
         "    DataTerminalReady: [ {on} | off ]" + LINESEP +
      "    FlowControl: [ {none} | hardware | software ]" + LINESEP +
         "    Parity: [ {none} | odd | even | mark | space ]" + LINESEP +
         "    Port" + LINESEP +
         "    ReadAsyncMode: [ {continuous} | manual ]" + LINESEP +
         "    RequestToSend: [ {on} | off ]" + LINESEP +
         "    StopBits" + LINESEP +
         "    Terminator" + LINESEP +
         " " + LINESEP;
    }

}
