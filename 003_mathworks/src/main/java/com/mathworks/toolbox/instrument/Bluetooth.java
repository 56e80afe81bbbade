package com.mathworks.toolbox.instrument;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.mathworks.jmi.MatlabMCR;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.Timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * <p>Bluetooth is a Bluetooth communication Object for native JAVA
 * implementation. Bluetooth objects will inherit functionality built into the
 * InstrumentAsyncContinuous class.</p>
 **/

public final class Bluetooth extends InstrumentAsyncContinuous implements ActionListener {
    /**
     * getString throws MissingResourceException for an absent key. Because ERROR_MSG is built from
     * this bundle in a static initializer, a missing key makes the whole class fail to load.
     */
    protected static final ResourceBundle sResources = java.util.ResourceBundle
        .getBundle("com.mathworks.toolbox.instrument.browser.resources.RES_BROWSER");

    /** Index of the SPP (Serial Port Profile) in PROFILE. */
    public static final int SPP = 0;


    /** possible constants for the Profile property of Bluetooth Objects*/
    protected static final String[] PROFILE = {"SPP"};

    /*
     * Status codes returned by the hardware methods. Negative codes map to
     * ERROR_MSG[-1 * code - 1].
     */

    private static enum CommStatus {
        /**
         * The negative values must stay contiguous from -1 and in the same order as ERROR_MSG,
         * because getErrorMessageFromHardware turns a code into an array index.
         */
        SUCCESS(0), WRITE_EC(-1), WRITE_CTRLC_EC(-2), WRITE_TIMEOUT_EC(-3), WRITE_CTRLC_TIMEOUT_EC(
                -4), READ_TIMEOUT_EC(-5), WRITE_ASYNC_EC(-6);

        private int value;

        CommStatus(int value) {
            this.value = value;
        }
    };


    /*
     * Error codes have to be sorted in increasing order. Error message
     * descriptions are in RES_BROWSER.
     */
    private static final String[] ERROR_MSG = {sResources.getString("Bluetooth.WRITE_ERROR"),
        sResources.getString("Bluetooth.WRITE_CTRLC"),
        sResources.getString("Bluetooth.WRITE_TIMEOUT"),
        sResources.getString("Bluetooth.WRITE_CTRLC_TIMEOUT"),
        sResources.getString("Bluetooth.READ_TIMEOUT"),
        sResources.getString("Bluetooth.WRITE_ASYNC")};


    protected MLArrayRef breakInterruptFcn = ACTION;
    private LineInputStream lineInputStream;
    private InputStream inputStream;
    private DataInputStream dataInputStream;
    private OutputStream outputStream;
    private DataOutputStream dataOutputStream;
    private StreamConnection blueComm;

    private static final String EMU_NAME = "Emulator";
    private static final String EMU_ID = "00000000000";
    /**
     * All emulator state is static and shared by every Bluetooth object in the process.
     */
    private static boolean emulatorInitialized = false;
    private static boolean emulationInUse = false;
    private static InputStream emulationInputStream;
    private static OutputStream emulationOutputStream;
    private static StreamConnection blueCommEmulator;
    private static BluetoothEmulatorRunnable echoThread;


    private String[] info = new String[1];

    private String constructorArgs = "";
    protected int Channel = 0;
    public String RemoteID = "";
    public String RemoteName = "";
    private int Profile = 0;

    /** Stack in use: "" (none yet), "Native" or the emulator. **/
    private String lockedStack = "";

    /** array initializers for ICProps **/
    protected static final Object[] TermVals = {new Double(0.0), new Double(127.0)};
    /**
     * A terminator is either a number from 0 to 127 or one of the two paired forms.
     */
    private static final Object[] AsciiVals = {TermVals, "CR/LF", "LF/CR"};
    protected static final Object[] dChannels = {new Double(1.0), new Double(65535.0)};
    protected static final String[] AsyncVals = {"continuous", "manual"};
    protected static final String[] dModeVals = {"terminator", "byte"};
    protected static final String[] ProfileVals = {"SPP"};

    static ICProp[] objectICProps = {new ICProp("BytesAvailableFcnMode", "string", "enum", dModeVals,
            "terminator", "whileOpen", 0, 0), new ICProp("ByteOrder", "string", "enum",
            byteOVals, "littleEndian", "never", 0, 0), new ICProp(
            "Channel", "double", "bounded", dChannels, new Integer(0), "whileOpen", 1, 0),
        new ICProp("RemoteID", "string", "none", "", "", "whileOpen", 1, 0), new ICProp(
            "RemoteName", "string", "none", "", "", "whileOpen", 1, 0), new ICProp(
            "Terminator", "ASCII Value", "ASCII Value", AsciiVals, "LF", "never", 1, 0),
        new ICProp("ReadAsyncMode", "string", "enum", AsyncVals, "continuous", "never", 1,
            0), new ICProp("Profile", "string", "enum", ProfileVals, "SPP", "always", 1,
            0), new ICProp("Type", "string", "none", "", "bluetooth", "always", 0,
            0)};

    static {
      /* by default the BlueCove debug is printed out. This is to disable printing on console.*/
      System.setProperty("bluecove.debug", "false");
      System.setProperty("bluecove.debug.log4j", "false");
    }
    public void startEmulator() {
        try {
            // Order matters: the in-process server starts first, then the emulator is bound to
            // this thread, and then the echo runnable runs on a new emulator stack. Failures are
            // swallowed and only show when initializeEmulation connects.
            EmulatorTestsHelper.startInProcessServer();
            EmulatorTestsHelper.useThreadLocalEmulator();
            echoThread = new BluetoothEmulatorRunnable();
            EmulatorTestsHelper.runNewEmulatorStack(echoThread);
        } catch (Exception e) {
        }
    }

    public void stopEmulator() {
        // This must follow startEmulator. echoThread is null until then.
        echoThread.url = null;
        EmulatorTestsHelper.stopInProcessServer();
    }

    public boolean isEmulation() {
        // Either the emulator name or the all-zero emulator ID selects the emulator, compared
        // case-insensitively.
        return getName().equalsIgnoreCase(EMU_NAME) || getRemoteID().equalsIgnoreCase(EMU_ID);
    }

    void setNameAndID(String nameOrId) throws TMException {

        // The emulator and the native stack cannot be mixed. lockedStack records which stack this
        // object has resolved to.
        if (nameOrId.equalsIgnoreCase(EMU_ID) || nameOrId.equalsIgnoreCase(EMU_NAME)) {
            // Emulator
            if (lockedStack.equals("Native"))
                displayError(sResources.getString("Bluetooth.STACK_ERROR"));
            RemoteID = EMU_ID;
            RemoteName = EMU_NAME;
            lockedStack = EMU_NAME;
        }
        /* device name or address */else {
            if (lockedStack.equals(EMU_NAME))
                displayError(sResources.getString("Bluetooth.STACK_ERROR"));
            String remoteNameOrAddress = nameOrId;
            boolean isStartWithURL = remoteNameOrAddress.contains("btspp://");
            if (isStartWithURL) {
                try {
                    // The parsed value is thrown away. Parsing only checks that the address is
                    // hexadecimal.
                    Long.parseLong(remoteNameOrAddress.substring(8), 16); // hexadecimal address after "btspp://"
                } catch (NumberFormatException e) {
                    displayError(sResources.getString("Bluetooth.InvalidRemoteID"));
                }
                RemoteID = nameOrId.substring(8);
            } else {
                RemoteName = nameOrId;
            }

            // Devices are matched by address when a URL was given, and by friendly name otherwise.
            // If nothing matches, RemoteID and RemoteName keep the values set above and
            // lockedStack is left unchanged.
            Vector devices = BluetoothDiscovery.getRemoteDevices(false); // not wait
                                                                         // for search
                                                                         // completion
            for (int i = 0; i < devices.size(); i++) {
                RemoteDevice remoteDevice = (RemoteDevice) devices.elementAt(i);
                if (isStartWithURL) {
                    if (this.RemoteID.equalsIgnoreCase(remoteDevice.getBluetoothAddress())) {
                        try {
                            // With false, the cached friendly name is used and the remote device
                            // is not asked again. If the name cannot be read, RemoteName becomes
                            // empty.
                            RemoteName = remoteDevice.getFriendlyName(false);
                        } catch (IOException e) {
                            RemoteName = "";
                        }
                        lockedStack = "Native";
                        return;
                    }
                }
                try {
                    // This name match also runs for URL input when the address did not match. A
                    // device whose name cannot be read is skipped.
                    if (RemoteName.equalsIgnoreCase(remoteDevice.getFriendlyName(false))) {
                        RemoteID = remoteDevice.getBluetoothAddress();
                        lockedStack = "Native";
                        return;
                    }
                } catch (IOException e1) {
                    // Nothing to do in this case.
                }
            }
        }
    }

    /**
     * The Bluetooth class constructor creates a Bluetooth instance.
     **/

    public Bluetooth(String Name, int aChannel) throws TMException {
      /* Warn the user that Bluetooth is not supported in Linux Platform. */
      if(PlatformInfo.isLinux()){
        deleteInstrumentObject(this);
        displayError(InstrumentAsyncContinuous.sInstrumentResources.getString("Instrument.noBluetoothSupportInLinux"));
      }

        // Bluetooth("Emulator", 1) gives constructorArgs "Emulator:1" and name
        // "Bluetooth-Emulator:1".
        constructorArgs = Name + ":" + aChannel;
        type = "bluetooth";
        name = "Bluetooth-" + constructorArgs;
        displayName = "Bluetooth connection";

        objectProps = DefaultICProp.addObjectProps(objectICProps);

        Channel = aChannel;

        // An emulator name skips the adapter probe and the thread-local stack setup. This test
        // uses contains for EMU_ID, while setNameAndID uses equalsIgnoreCase.
        if (Name.equalsIgnoreCase(EMU_NAME) || Name.contains(EMU_ID)) {
            // Emulator
        } else {
            if (lockedStack.equals("Native"))
                displayError(sResources.getString("Bluetooth.STACK_ERROR"));
            try {
                // The object is created only to probe for an adapter. Its constructor throws
                // BluetoothStateException when none is present.
                @SuppressWarnings("unused")
                BluetoothDiscovery obj = new BluetoothDiscovery(); // fails if no
                                                                   // Bluetooth adapter
                                                                   // is available
            } catch (BluetoothStateException e1) {
                displayError(sResources.getString("Bluetooth.BluetoothAdaptorError"));
            }
            try{
              // Binds the BlueCove stack to the calling thread.
              BlueCoveImpl.useThreadLocalBluetoothStack();
            }
            catch(Exception e){
              displayError(sResources.getString("Bluetooth.STACK_ERROR"));
            }
        }
        setNameAndID(Name);
        try {
            // If building the properties fails here, the object is deleted and the error is
            // rethrown as a TMException.
            objectProps = DefaultICProp.addObjectProps(objectICProps);

        }
        catch (Exception e2) {
            deleteInstrumentObject(this);
            throw new TMException(e2.getMessage());
        }
        try {

            Object args[] = {new Integer(45), "LF"};
            // The result becomes the terminator object. A failure is ignored and leaves
            // terminatorObject unchanged.
            terminatorObject = (MLArrayRef) MatlabMCR.mtFeval("system_dependent", args, 1);
        }
        catch (Exception e) {
        }

        // These events are posted after setNameAndID, so listeners see the resolved name and
        // address.
        postPropertyChangedEvent("Channel", Channel);
        postPropertyChangedEvent("RemoteName", RemoteName);
        postPropertyChangedEvent("RemoteID", RemoteID);
    }

    public Bluetooth() {
        // A Bluetooth built without arguments removes itself from the instrument list at once.
        deleteInstrumentObject(this);
    }

    public String getInspectorToolbarObjectName() {

        return "bluetooth";

    }

    public void setBreakInterruptFcn(MLArrayRef fcn) throws TMException {
        MLArrayRef newCallback = verifyActionValue("BreakInterruptFcn", BREAK_INTERRUPT_FCN, fcn);
        // ACTION is the shared default value and is never disposed. Only a callback set by the
        // user is disposed before it is replaced.
        if (this.breakInterruptFcn != ACTION) {
            this.breakInterruptFcn.dispose();
        }
        this.breakInterruptFcn = newCallback;
        disabledCallbacks[BREAK_INTERRUPT_FCN] = 0; /* Re-enable call backs */
        postPropertyChangedEvent("BreakInterruptFcn", this.breakInterruptFcn);
    }

    public MLArrayRef getBreakInterruptFcn() {
        return breakInterruptFcn;
    }


    /* Timeout is handled in software; the value is only stored */
    protected void setHardwareTimeout(double inTimeout) {
        timeout = inTimeout;
    }

    /* Returns the stored timeout value */
    protected double getHardwareTimeout() {
        return timeout;
    }

    /*
     * actionPerformed is the method that is called when the timer expires This
     * should be compatible across all transports.
     */

    public void actionPerformed(ActionEvent evt) {
        eventTime = Calendar.getInstance();
        if (timerFcn != ACTION) {
            executeEvent(TIMER_FCN, "Timer", eventTime, new ICEvent("Timer", this
                .constructClockVector(eventTime)));
        }
    }

    protected void createTimer() {
        // timerPeriod is in seconds and Timer takes milliseconds: a period of 0.5 gives 500.
        timer = new Timer((int) (timerPeriod * 1000), this, 1, 5, "BlueCommTimer");
        timer.start();
        wasTimerStarted = true; // held again in closeHardware()
    }

    /**
     * This is the block size reported to the base class. writeAsciiToHardware splits its data with
     * its own local size.
     */
    protected int getBlockSizeForWrite() {
        return 340;
    }


    /*
     * Setters and Getters for Bluetooth specific fields ---------------------
     */

    /** Return the channel value */
    public int getChannel() {
        return Channel;
    }

    /** Set the channel property */
    public void setChannel(int inChannel) throws TMException {
        // Status 1 is the open state. Connection properties are rejected while the object is open.
        if (this.status == OPEN) {
            Instrument.displayError("Channel cannot be set while OBJ is open.");
        }

        Channel = inChannel;
    }

    /** Return the RemoteID value */
    public String getRemoteID() {
        return RemoteID;
    }

    /** Set the RemoteID property */
    public void setRemoteID(String inRemoteID) throws TMException {
        if (this.status == OPEN)
            Instrument.displayError("RemoteID cannot be set while OBJ is open.");
        RemoteID = inRemoteID;
    }

    /** Return the RemoteName value */
    public String getRemoteName() {
        return RemoteName;
    }

    /** Set the RemoteName property */
    public void setRemoteName(String inRemoteName) throws TMException {
        if (this.status == OPEN)
            Instrument.displayError("RemoteName cannot be set while OBJ is open.");
        RemoteName = inRemoteName;
    }

    /** Set the Profile property */
    public void setProfile(int inProfile) {
        Profile = inProfile;
        // inProfile must index PROFILE, which has only SPP at 0. Profile is assigned before the
        // lookup.
        postPropertyChangedEvent("Profile", PROFILE[Profile]);

    }

    /** Return the Profile index */
    public int getProfile() {
        return Profile;
    }

    /**
     * Returns a Object type specific array of name-value pairs (not default)
     **/
    public Object[] getNonDefaultPVPairs() {
        Vector paramValuesVector = this.getPVPairs();
        addPVPair(paramValuesVector, "Profile", PROFILE[Profile]);
        addPVPair(paramValuesVector, "ReadAsyncMode", RA_MODES[readAsyncMode]);
        addPVPair(paramValuesVector, "Channel", Channel);

        // 10 is LF, the default terminator, so the terminator is listed only when it differs from
        // the default.
        if (this.terminator != 10) {
            paramValuesVector.addElement("Terminator");
            paramValuesVector.addElement(new Integer(this.terminator));
        }
        Object[] pvpairs = new Object[paramValuesVector.size()];
        for (int i = 0; i < paramValuesVector.size(); i++) {
            pvpairs[i] = paramValuesVector.elementAt(i);
        }
        return pvpairs;
    }

    /** Get something to put on an engenius browser */
    public String[] getBrowserInfo() {
        // The device shown is the raw constructor text "Name:Channel".
        String attrs[] = {"Device:", constructorArgs};

        return attrs;
    }

    /** Get something to put on an engenius browser */
    public String getBrowserString() {
        String browserStr = constructorArgs;

        return browserStr;

    }

    /** Applies the terminator and timeout settings when the object is opened. **/

    protected void updatePropsOnOpen() throws TMException {
        this.setHardwareTerminator(this.terminator);
        this.setHardwareTimeout(this.timeout);
        // The timeout is read back after it is applied. Here the stored value is returned
        // unchanged.
        this.timeout = this.getHardwareTimeout();
    }

    private void initializeEmulation() throws TMException {
        // emulationInUse is static, so only one object across the whole process can hold the
        // emulator at a time. finalizeEmulation releases it.
        if (emulationInUse) {
            displayError("Cannot connect to the device. Possible reasons are another application "
                + "is connected" + LINESEP + "or the device is not available.");
            return;
        } else
            emulationInUse = true;

        // The stack type is set only before the first emulator start. Later calls reuse the
        // configured stack.
        if (!emulatorInitialized)
            BlueCoveImpl.setConfigProperty("bluecove.stack", EMU_NAME.toLowerCase());
        startEmulator();
        emulatorInitialized = true;
        @SuppressWarnings("unused")
        RemoteDevice remoteDevice = null;
        UUID uuid = new UUID(0x2108);
        // The emulator connection and its two streams are static. They are opened once and shared
        // by every later open; finalizeEmulation flushes and drains them but never closes them.
        if (blueCommEmulator == null) {
            try {
                blueCommEmulator = (StreamConnection) javax.microedition.io.Connector.open(
                    LocalDevice.getLocalDevice().getDiscoveryAgent().selectService(uuid,
                        ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
            } catch (UnsatisfiedLinkError ex) {
                ex.printStackTrace();
            } catch (BluetoothStateException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            // If the connection above failed, blueCommEmulator is still null here. The resulting
            // exception releases the emulator and fails the open.
            if (emulationInputStream == null)
                emulationInputStream = blueCommEmulator.openInputStream();
            if (emulationOutputStream == null)
                emulationOutputStream = blueCommEmulator.openOutputStream();
        } catch (Exception e) {
            e.printStackTrace();
            emulationInUse = false;
            displayError("Cannot connect to the device. Possible reasons are another application "
                + "is connected" + LINESEP + "or the device is not available.");
        }
        inputStream = emulationInputStream;
        outputStream = emulationOutputStream;
        lineInputStream = new LineInputStream(inputStream);
        dataInputStream = new DataInputStream(inputStream);
        dataOutputStream = new DataOutputStream(outputStream);
    }

    /**
     * Output is flushed and unread input is skipped, so the next user of the shared emulator
     * streams starts with no leftover data.
     */
    private void finalizeEmulation() {
        try {
            outputStream.flush();
            dataOutputStream.flush();
            inputStream.skip(inputStream.available());
            lineInputStream.skip(lineInputStream.available());
            dataInputStream.skip(dataInputStream.available());
        } catch (IOException e) {
            e.printStackTrace();
        }
        emulationInUse = false;
    }

    // Open Port for Communication
    // ---------------------------------------------------------

    public void openHardware() throws Exception {

        if (this.isEmulation()) {
            initializeEmulation();
        } else {
            try {
                blueComm = (StreamConnection) Connector.open("btspp://" + RemoteID + ":" + Channel
                    + ";authenticate=false;encrypt=false;master=false");
            } catch (UnsatisfiedLinkError e) {
                displayError("Cannot connect to the device. Possible reasons are "
                    + "another application is connected" + LINESEP + "or the device is not available.");
            } catch (BluetoothStateException e) {
                displayError("Cannot connect to the device. Possible reasons are "
                    + "another application is connected" + LINESEP + "or the device is not available.");
            } catch (Exception e) {
                displayError("Cannot connect to the device. Possible reasons are "
                    + "another application is connected" + LINESEP + "or the device is not available.");
            }
            // These streams are only opened after a successful Connector.open. blueComm is still
            // null if every catch above returned.
            inputStream = blueComm.openInputStream();
            lineInputStream = new LineInputStream(inputStream);
            dataInputStream = new DataInputStream(inputStream);
            outputStream = blueComm.openOutputStream();
            dataOutputStream = new DataOutputStream(outputStream);

        }
    }

    // Close Bluetooth Channel and associated streams
    // -----------------------------------------
    public void closeHardware() throws Exception {
        if(emulationInUse){
          try {
            Thread.sleep(100);
          }
          catch (InterruptedException e) {
            Instrument.displayError(sResources.getString("Bluetooth.Close_ERROR"));
          }
        }
        // Polling stops and the timer is held before the streams below are closed and set to null.
        Poller.removeInstrument(this);
        if (wasTimerStarted)
            timer.hold();
        if (this.isEmulation()) {
            finalizeEmulation();
        } else {

            // The null checks let close run a second time, or after an open that failed partway.
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (dataOutputStream != null) {
                dataOutputStream.close();
                dataOutputStream = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (lineInputStream != null) {
                lineInputStream.close();
                lineInputStream = null;
            }
            if (dataInputStream != null) {
                dataInputStream.close();
                dataInputStream = null;
            }
            blueComm.close();
            blueComm = null;

        }
    }


    // Dispose Objects for the Bluetooth Class
    // ----------------------------------------------------------

    protected void disposeMLArrayRefs() {
        superDisposeMLArrayRef();

        if (terminatorObject != null) {
            terminatorObject.dispose();
        }

        if (timer != null) {
            timer.removeActionListener(this);
        }
        // As in setBreakInterruptFcn, the shared ACTION default is left alone.
        if (this.breakInterruptFcn != ACTION) {
            this.breakInterruptFcn.dispose();
        }
    }

    /**
     * Placeholder for hardware event listeners; not used by this
     * implementation.
     * 
     * @param add
     *            true to enable, false to disable
     */

    private void updateBlueToothListeners(boolean add) {
    }

    /**
     * Checks and clears the Ctrl+C flag.
     * 
     * @return true if Ctrl+C was pressed
     */
    private boolean checkForCtrlC() {
        // Read-and-clear: each Ctrl+C press is reported to one check only.
        boolean saveCtrlcflag = ctrlc_flag;
        if (saveCtrlcflag) {
            ctrlc_flag = false;
            return true;
        }
        return false;
    }


    /* ------- Methods to retrieve Object and Property information ------- */

    public final Object[] constructorargs() {
        Object[] args = new Object[1];

        args[0] = constructorArgs;

        return args;
    }

    public final String getConstructor() {
        // For constructorArgs "Emulator:1" and Channel 1 this gives Bluetooth('Emulator', 1);
        return "Bluetooth('" + constructorArgs.substring(0, constructorArgs.lastIndexOf(":")) + "', " + Channel + ");";
    }

    public String getConstructorDescription() {
        return "Device - " + constructorArgs;
    }

    public String getInstrfindArgs() {
        // For example: ('Type', 'bluetooth', 'Name', 'Bluetooth-Emulator:1', 'Tag', '<tag>');
        return "('" + "Type" + "', '" + type + "', '" + "Name"
            + "', '" + this.name + "', '" + "Tag" + "', '" + tag + "');";
    }


    /**
     * Discards any buffered input.
     **/
    protected void hardwareFlushInput() {
        if (lineInputStream != null) {
            lineInputStream.flush();
        }
    }

    /** Returns success value */

    public int getSuccessValue() {
        return CommStatus.SUCCESS.value;
    }

    /** Returns the appropriate error message */
    public String getErrorMessageFromHardware(int errorcode) {
        // Only negative codes are valid here, since the index is -code - 1: -1 reads ERROR_MSG[0]
        // and -5 reads ERROR_MSG[4]. A code of 0 or above gives a negative index.
        return ERROR_MSG[(-1 * errorcode) - 1];
    }

    /**
     * Set if Timeout occurs during read operation
     * 
     * @return TIMEOUT error code
     **/
    protected int getReadTimeoutErrorCode() {
        return CommStatus.READ_TIMEOUT_EC.value;
    }


    /**
     * Method used by write to send data on a stream based connection.
     * 
     * @param asciiDataToWrite
     *            Text being written
     * @return returnCode
     *             <p>
     *             Writes the textual data to the Bluetooth device
     *             </p>
     **/
    protected int writeAsciiToHardware(String asciiDataToWrite) {
        int len = asciiDataToWrite.length();
        // ASCII data goes out in blocks of 384 characters. For example, 1000 characters are sent
        // as 384, 384 and 232, with a Ctrl+C and timeout check before each block.
        int block_size = 384, block_sent = block_size;
        long timerval = currentNanoTicTime();
        int sum_sent = 0;

        localBytesToOutput = len;
        updateWriteTransferStatus(true);

        try {
            for (int strt = 0; strt < asciiDataToWrite.length(); strt += block_sent) {

                if (checkForCtrlC()) { /* if interrupted with Ctrl+C */
                    // On any early return, only the characters already written are added to
                    // valuesSent.
                    valuesSent += sum_sent; /* do not reset localBytesOutput */
                    return returnWriteErrorCode(CommStatus.WRITE_CTRLC_EC.value);
                }
                if (nanoTicTimeout(timerval, timeout)) { /* timeout expires */
                    valuesSent += sum_sent;
                    return returnWriteErrorCode(CommStatus.WRITE_TIMEOUT_EC.value);
                }

                // write data to device here
                int end = (strt + block_size);
                end = (end < len) ? end : len;
                String str = asciiDataToWrite.substring(strt, end);
                // getBytes uses the platform default charset. Counts here are in characters, so a
                // non-ASCII character may send more bytes than it is counted as.
                byte[] bstr = str.getBytes();

                dataOutputStream.write(bstr, 0, bstr.length);

                localBytesToOutput -= (end - strt);
                sum_sent += (end - strt);
            }

            localBytesToOutput = 0; // No. of values to write to instrument

            dataOutputStream.flush();

            // Flushing can block, so the timeout is checked once more after the last block.
            if (nanoTicTimeout(timerval, timeout)) {
                valuesSent += sum_sent;
                return returnWriteErrorCode(CommStatus.WRITE_TIMEOUT_EC.value);
            }

            updateWriteTransferStatus(false);
            // On success the return value is the full character count. On failure it is a negative
            // CommStatus code.
            sum_sent = asciiDataToWrite.length();

            return sum_sent;

        }
        /* Catch any exception, instead of throwing it. */
        catch (Exception ex) {
            valuesSent += sum_sent;
            return returnWriteErrorCode(CommStatus.WRITE_EC.value);
        }
    }

    /**
     * Method used by write to send binary data on a hardware stream-based
     * connection.
     * 
     * @param binaryDataToWrite
     *            Data to be written
     * @param nvalues
     *            No of values to write
     * @param precision
     *            Data Type or Precision to write : Int16,Uint etc
     * @return returnCode
     *             Writes the binary data to hardware stream-based connection
     **/
    protected int writeBinaryToHardware(Object binaryDataToWrite, int nvalues, int precision) {
        // Binary data is written and flushed three bytes at a time. For example, 10 bytes go out
        // as 3, 3, 3 and 1.
        int BYTESTOWRITE_ATONCE = 3;
        long timerval = currentNanoTicTime();

        updateWriteTransferStatus(true);

        try {
            byte[] toWrite = getBinaryDataToWrite(binaryDataToWrite, precision);

            localBytesToOutput = toWrite.length;

            for (int nBytesToWrite, i = 0; i < toWrite.length; i = i + BYTESTOWRITE_ATONCE) {
                if (BYTESTOWRITE_ATONCE > localBytesToOutput) { // ignore data
                                                                // precision
                    nBytesToWrite = localBytesToOutput;
                } else {
                    nBytesToWrite = BYTESTOWRITE_ATONCE;
                }
                outputStream.write(toWrite, i, nBytesToWrite);
                outputStream.flush();
                int numWritten = nBytesToWrite;

                localBytesToOutput -= numWritten;

                /* If Ctrl-C or timeout occurs, clean up and return immediately. */
                if (checkForCtrlC() || nanoTicTimeout(timerval, timeout)) {
                    return returnWriteErrorCode(CommStatus.WRITE_CTRLC_TIMEOUT_EC.value);
                }

            }
            localBytesToOutput = 0;

            updateWriteTransferStatus(false);
            // The result counts values, not bytes: 8 bytes of a precision whose DATASIZE is 4
            // returns 2.
            return (toWrite.length / DATASIZE[precision]);
        } catch (Exception ex) {
            return returnWriteErrorCode(CommStatus.WRITE_EC.value);
        }
    }

    private byte[] getBinaryDataToWrite(Object binaryDataToWrite, int precision) throws Exception {
        datatype = precision;
        // Any byteOrder other than LITTLE_ENDIAN or BIG_ENDIAN returns null. The
        // caller's toWrite.length then throws inside its try, so the write returns WRITE_EC.
        switch (byteOrder) {
            case LITTLE_ENDIAN: {
                return BinarySwapBytes.breakdownToBytes(binaryDataToWrite, precision);
            }
            case BIG_ENDIAN: {
                return BinarySwapBytes.breakdownToBytesAndSwap(binaryDataToWrite, precision);
            }
            default: {
                return null;
            }

        }
    }

    /**
     * Must be invoked always before write functions return
     * 
     * @param errorcode
     * @return errorcode passed
     **/

    private int returnWriteErrorCode(int errorcode) {
        bytesToOutput = 0;
        updateWriteTransferStatus(false);
        return errorcode;
    }


    /** Routine to convert un-typed data into typed data for Engenius **/
    protected Object convertBinaryData(byte[] reading, int dataType, int bytesRead)
        throws Exception {

        // Zero bytes read gives null without calling any converter.
        if (bytesRead == 0) {
            return null;
        }
        Object data;
        switch (byteOrder) {
            case LITTLE_ENDIAN: {
                data = BinarySwapBytes.convertToLittlePrecision(reading, dataType, bytesRead);
                break;
            }
            case BIG_ENDIAN: {
                data = BinarySwapBytes.convertToBigPrecision(reading, dataType, bytesRead);
                break;
            }
            default: {
                throw new TMException("Unsupported byte order specified.");
            }
        }
        return data;
    }


    /**
     * Converts input data for writeasync of datatype to the appropriate byte
     * array
     * 
     * @param datatype
     *            data type to be converted to byte array
     * @return byte array
     **/
    protected byte[] breakDownToBytes(Object valuesToWrite, int datatype) throws Exception {
        byte[] result = null;
        // Any byteOrder other than LITTLE_ENDIAN or BIG_ENDIAN leaves result null.
        switch (byteOrder) {
            case LITTLE_ENDIAN:
                result = BinarySwapBytes.breakdownToBytes(valuesToWrite, datatype);
                break;
            case BIG_ENDIAN:
                result = BinarySwapBytes.breakdownToBytesAndSwap(valuesToWrite, datatype);
                break;
        }
        return result;
    }


    /**
     * Writes asynchronous data to the output stream.
     * 
     * @param offset
     * @param count
     * @return error code
     **/
    protected int writeAsyncDataToHardware(int offset, int count) {
        updateWriteTransferStatus(true);
        try {
            // No flush is done here. Transfer status is cleared later by cleanupWriteAsync, not on
            // this path.
            dataOutputStream.write(dataToWriteAsync, offset, count);
        } catch (Exception ex) {
            return CommStatus.WRITE_ASYNC_EC.value;
        }
        return CommStatus.SUCCESS.value;
    }


    /**
     * Clean up after write asynch. Updates status and throws output empty event
     **/
    protected void cleanupWriteAsync() {
        updateWriteTransferStatus(false);
        // OutputEmpty fires only for asynchronous writes that have a callback set.
        if (asyncWriteFlag && !outputEmptyFcn.equals(ACTION)) {
            eventTime = Calendar.getInstance();
            executeEvent(OUTPUT_EMPTY_FCN, "OutputEmpty", eventTime, new ICEvent(
                "OutputEmpty", this.constructClockVector(eventTime)));
        }
    }

    protected int getBytesAvailableFromHardware() {
        int numAvail = 0;

        numAvail = lineInputStream.getBytesAvailable();
        if (numAvail > 0) {
            return numAvail;
        } else {
            return numAvail;
        }
    }

    protected byte[] readBytes(int numBytes) {
        try {
            // A read failure returns null instead of throwing, so callers must handle null.
            return lineInputStream.readByte(numBytes);
        }
        catch (IOException e) {
            return null;
        }
    }


    /** When bluetooth write operation times out, stop the write operation **/
    protected void stopHardwareDueToWriteTimeout() {
        try {
            hardwareFlushOutput();
        }
        /* There's not really anything else we can do if these commands fail. */
        catch (Exception ex) {
        }
    }

    /* ---- Method to get run-time specific hardware information ---- */

    public String[] ObjectHardwareInfo() throws TMException {
        if (!IS_TOOLBOX_INSTALLED) {
            throw new TMException("Undefined function or variable 'instrhwinfo'.");
        }
        // info is a single reused slot holding the jar version.
        info[0] = jarVersion();
        return info;
    }

    protected Object[] getHwInfoStruct() {
        try {
            // A TMException is ignored, so the previous contents of info are returned. Before the
            // first success that element is null.
            ObjectHardwareInfo();
        }
        catch (TMException e) {
        }
        return info;
    }

    protected String[] getHwInfoFields() {
        String[] bluetoothHwSpecificInfo = {"JarFileVersion"};
        return bluetoothHwSpecificInfo;
    }

    protected void nameStandardFormat() {
        /* if user has named the object, nothing is required */
    }

    /**
     * Sets the Bluetooth specific default values of the given properties.
     * 
     * @param names
     */
    protected void updateObjectSpecificProperties(ICProp[] names) {
        // Defaults come from the constructor arguments and the resolved name and address, so they
        // differ per object.
        for (int i = 0; i < names.length; i++) {
            String propName = names[i].name;
            if (propName.equals("Name")) {
                names[i].setDefaultValue("Bluetooth-" + constructorArgs);
            } else if (propName.equals("Device")) {
                names[i].setDefaultValue(this.constructorArgs);
            } else if (propName.equals("Channel")) {
                names[i].setDefaultValue(this.Channel);
            } else if (propName.equals("RemoteName")) {
                names[i].setDefaultValue(RemoteName);
            } else if (propName.equals("RemoteID")) {
                names[i].setDefaultValue(RemoteID);
            }
        }
    }

    /*
     * The terminator is handled in software; nothing is set on the hardware.
     */
    protected void setHardwareTerminator(int term) throws TMException {

    }

    protected int[] getTerminatorInteger(MLArrayRef t) throws TMException {
        return ASCIITableConverter.convertTerminatorObjectToInt(t, true);
    }


    /**
     * Returns the property definitions for Bluetooth objects.
     */

    public static ICProp[] getProperties() {
        return DefaultICProp.addObjectProps(objectICProps);
    }


    public void display() {
        if (!isvalid()) {
            System.out.println(Displays.invalidDisplay());
            return;
        }

        String ObjDisp;
        ObjDisp = LINESEP + "   Bluetooth Object : " + this.name + LINESEP + LINESEP
            + "   Communication Settings " + LINESEP + "      RemoteName:         " + RemoteName
            + LINESEP + "      RemoteID:           " + "btspp://" + RemoteID + LINESEP
            + "      Channel:            " + Channel + LINESEP + "      Terminator:         "
            + displayTerminator + LINESEP + LINESEP + "   Communication State " + LINESEP
            + "      Status:             " + STATUS_ENUM[status] + LINESEP
            + "      RecordStatus:       " + RECORD_STATUS_ENUM[bool2int(this.recordStatus)]
            + LINESEP + LINESEP + "   Read/Write State  " + LINESEP
            + "      TransferStatus:     " + TRANSFER_STATUS_ENUM[this.transferStatus] + LINESEP
            + "      BytesAvailable:     " + this.bytesAvailable + LINESEP
            + "      ValuesReceived:     " + this.valuesReceived + LINESEP
            + "      ValuesSent:         " + this.valuesSent + LINESEP + " " + LINESEP;


        System.out.println(ObjDisp);
    }

    public String setDisplay() {
        String SetDisplay = "";

        SetDisplay = Displays.getSetDisplay("terminator")
            + "    "
            + "BLUETOOTH"
            + " specific properties:"
            + LINESEP
            + "    Channel"
            + LINESEP
            + "    Profile"
            + LINESEP
            + "    ReadAsyncMode: [ {"
            + "continuous"
            + "} | "
            + "manual"
            + " ]"
            + LINESEP
            + "    RemoteID"
            + LINESEP
            + "    RemoteName" + LINESEP + "    Terminator" + LINESEP;
        return SetDisplay;
    }
}
