package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.AutoConvertStringToMatlabChar;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.jmi.MatlabMCR;
import com.mathworks.jmi.MatlabMCRFactory;
import com.mathworks.jmi.NativeMatlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mlservices.MLInspectorServices;
import com.mathworks.toolbox.instrument.device.icdevice.ICDevice;
import com.mathworks.toolbox.instrument.events.ActionQueue;
import com.mathworks.toolbox.instrument.events.ICErrorEvent;
import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.instrument.events.ICPinEvent;
import com.mathworks.toolbox.instrument.events.ICTriggerEvent;
import com.mathworks.toolbox.instrument.events.NotificationQueue;
import com.mathworks.toolbox.instrument.util.PropertyUtil;
import com.mathworks.toolbox.instrument.util.RecordFileWriter;
import com.mathworks.toolbox.testmeas.util.PreferenceFile;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.util.Timer;

import java.io.File;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;

public abstract class Instrument implements MatlabListener, AutoConvertStringToMatlabChar {

    // bundle for the static MATLAB execution resource bundle.
    protected final static ResourceBundle sInstrumentResources = ResourceBundle
            .getBundle("com.mathworks.toolbox.instrument.resources.RES_INSTRUMENT");

    // Preference file used to save the scan commands.
    public static String IC_FILENAME = "instrumentcontrol.cache";
    private static PreferenceFile preferenceFile = new PreferenceFile(IC_FILENAME);
    private static ToolboxInitializer toolboxInitializer = new ToolboxInitializer();    

    protected static int numberOfObjects = 0;
    private String identificationLabel = "";
    private Object isValidObj = null;

    private static boolean ENABLE_EVENTS = true;
    
    // the scan commands used in the instrhwinfo cmd.
    private static Vector<Object> SCAN_COMMANDS = new Vector<Object>();
    private static boolean INIT_SCAN_COMMANDS = false; // if init scancommnds.
    protected static Hashtable<Object, Boolean> SCAN_COMMANDS_STATE = new Hashtable<Object, Boolean>();
    protected static Boolean TRUE = new Boolean(true);

    // The random generator sequence for the creation time.
    private static Random randomGenerator = new Random();
    /**
     * Creation times of registered objects, checked to keep new times unique.
     */
    private static Vector<Double> allTimes = new Vector<Double>();
    
    // Default sleep time.
    protected static int SLEEPTIME = 2;
    
    // added for sleep call with CTRL-C
    protected static boolean ctrlc_flag = false;

    // Public properties
    protected static final int LITTLE_ENDIAN = 0;
    
    protected static final int BIG_ENDIAN = 1;
    
    protected static final String[] BYTE_ORDER = { "littleEndian", "bigEndian" };
    
    public static final int PC = 0;
    
    public static final int LINUX = 1;
    
    public static final int MAC = 2;
    
    public static final int SOLARIS = 3;
    
    protected static final int TERMINATOR = 0;
    
    protected static final int BYTE = 1;
    
    protected static final String[] BYTES_FMODE = { "terminator", "byte" }; 
    
    public static final int CLOSED = 0;
    
    public static final int OPEN = 1;
    
    public static final int OVERWRITE = 0;
    
    public static final int APPEND = 1;
    
    public static final int INDEX = 2;
    
    public static final String[] RECORD_MODE = { "overwrite", "append",
            "index" };
    
    protected static final int SYNCHRONOUS = 0;
    
    protected static final int ASYNCHRONOUS = 1;
    
    protected static final int IDLE = 0;
    
    protected static final int READ = 1;
    
    protected static final int WRITE = 2;
    
    protected static final int READWRITE = 3;
    
    public static final int MINT8 = 0;
    
    public static final int MINT16 = 1;
    
    public static final int MINT32 = 2;
    
    public static final int MSINGLE = 3;
    
    public static final int MDOUBLE = 4;
    
    public static final int MCHAR = 5;
    
    public static final int VISIBLE = 0;
    
    public static final int GRANDFATHERED = 1;
    
    public static final int HIDDEN = 2;
    
    /**
     * Bytes per value, indexed by MINT8..MCHAR: MINT16 gives 2, MDOUBLE 8, MCHAR 1.
     */
    protected static final int[] DATASIZE = { 1, 2, 4, 4, 8, 1 };
    
    protected static final Integer INTEGER_ZERO = new Integer(0);
    
    public static final int COMPACT = 0;
    
    public static final int VERBOSE = 1;
    
    protected static final String[] RECORD_DETAIL = { "compact", "verbose" };
    
    protected static final char CARRIAGE = 13; // carriage return.
    protected static final char LINEFEED = 10; // line feed.
    
    /**
     * Always a single linefeed, whatever the platform.
     */
    public static String LINESEP = (new Character(LINEFEED)).toString(); // default
                                                                   // linefeed.
    public static final String FILESEP = File.separator;
    
    // Blanks used
    protected static final String BLANKS = "                                         ";
    
    protected static final String[] PULLUP_VALS = { "none", "both" };
    
    // The object error constraints.
    protected static final String[] byteOVals = { "littleEndian", "bigEndian" };
    
    protected static final String[] STATUS_ENUM = { "closed", "open" };
    
    protected static final String[] TRANSFER_MODE_ENUM = { "synchronous",
            "asynchronous" };
    
    protected static final String[] RECORD_STATUS_ENUM = { "off", "on" };
    
    /**
     * Indexed by IDLE..READWRITE.
     */
    protected static final String[] TRANSFER_STATUS_ENUM = { "idle", "read",
            "write", "read&write" };
    
    public static final int NONE = 0;
    
    public static final int BOTH = 1;
    
    /**
     * The order is on/off, the reverse of RECORD_STATUS_ENUM.
     */
    protected static final String[] boolVals = { "on", "off" };
    // Protected static variables.

    protected static final MLArrayRef ACTION = new MLArrayRef(4);
    
    /**
     * ACTION and USERDATA are shared placeholders for an unset callback and unset user data. This
     * class compares them by identity and never disposes them.
     */
    protected static final MLArrayRef USERDATA = new MLArrayRef(6);
    
    protected final static int EVAL = 0; // evaluate a string.
    
    protected static final int FEVAL = 1; // feval a callback

    // MATLAB CallBacks
    protected static final int BREAK_INTERRUPT_FCN = 0;
    
    protected static final int BYTES_AVAILABLE_FCN = 1;
    
    protected static final int ERROR_FCN = 2;

    protected static final int INTERRUPT_FCN = 3;

    protected static final int OUTPUT_EMPTY_FCN = 4;
    
    protected static final int PINSTATUS_FCN = 5;

    protected static final int TIMER_FCN = 6;

    protected static final int TRIGGER_FCN = 7;

    protected static final int DATAGRAM_RECEIVED_FCN = 8;  
    
    // Java EVENT 
    protected final static int PROPERTY_CHANGED = 9;
    
    protected final static int OBJECT_CREATED = 10;

    protected final static int OBJECT_DELETED = 11;
    
    // Default Sizes.
    protected static final int DEFAULT_BUFFER_SIZE = 512;

    /**
     * Sizes the per-callback arrays. Indices 0..8 are the callback constants and 9..11 the Java
     * events.
     */
    protected final static int TOTAL_FCN_PROPERTIES = 12;
    
    // Protected static variables.
    protected static int platform; // the current platform.

    public static int platformByteOrder = LITTLE_ENDIAN; // the current
                                                                // platform byte
                                                                // order.
    
    protected static Vector<Instrument> allInstrumentObjects = new Vector<Instrument>();
    
    protected static boolean IS_TOOLBOX_INSTALLED = false;
    
    // the vector containing openRecordFileNames.
    protected static Vector<String> openRecordFileNames = new Vector<String>(5);
    
    // Temp variables used for hold single bytes.
    private static byte[] singleByteMessage = new byte[1];
    
    private static short[] singleShortMessage = new short[1];
    
    private static int[] singleIntegerMessage = new int[1];
    
    private static float[] singleFloatMessage = new float[1];
    
    private static double[] singleDoubleMessage = new double[1];
    
    private static char[] singleCharacterMessage = new char[1];
    
    // Error messages
    protected static final String ACTIONERROR = " must be set to a string, function handle or a 1-by-N cell array."
            + LINESEP
            + "The first element of the 1-by-N cell array must be the callback function name or a function handle.";

    protected static final String MUSTCONNECT = "OBJ must be connected to the hardware with FOPEN.";

    protected static final String INVALIDOBJ = "Instrument object OBJ is an invalid object.";
    
    protected static final String OPENOBJECT = "cannot be set while OBJ is open.";
    
    protected static final String NOTOOLBOX = "Undefined function or variable ";
    
    protected static final String NOASYNCOP = "cannot be modified while an asynchronous operation is in progress."
            + LINESEP + "Use STOPASYNC to stop the asynchronous operation.";
    protected static final String NOSETALIAS = " cannot be set for a VISA object that has an alias.";
    
    // Object properties
    protected int byteOrder = LITTLE_ENDIAN;
    
    protected int bytesAvailable = 0;
    
    protected MLArrayRef bytesAvailableFcn = ACTION;
    
    protected int bytesAvailableFcnCount = 48;
    protected int bytesAvailableFcnMode = TERMINATOR; // default for serial.
    
    protected int bytesToOutput = 0;

    protected double creationTime = 0.0; // the unique creation time for each
                                               // object.
    
    protected MLArrayRef errorFcn = ACTION;
    
    protected int handle = 0;
    
    protected int inputBufferSize = DEFAULT_BUFFER_SIZE;
    
    protected double id = 0.0; // the identifier as double
    
    protected String name = "";
    
    protected boolean objectVisibility = true;
    
    protected int outputBufferSize = DEFAULT_BUFFER_SIZE;
    
    protected MLArrayRef outputEmptyFcn = ACTION;
    
    protected int recordDetail = COMPACT;
    
    protected int recordMode = OVERWRITE;
    
    protected String recordName = "record.txt";
    
    protected String MATLABClassName = "";

    protected boolean recordStatus = false;
    
    protected int status = CLOSED;
    
    protected String tag = "";
    
    protected double timeout = 10.0;
    
    protected MLArrayRef timerFcn = ACTION;
    
    protected double timerPeriod = 1.0;
    
    protected int transferStatus = IDLE;
    
    protected String type = "";
    
    protected MLArrayRef userData = USERDATA;
    
    protected long valuesReceived = 0;
    
    protected long valuesSent = 0;
    
    // the device object associated with this Communication object.
    protected Vector<ICDevice> deviceObject = null;

    // the full variable name (workspace does not define vars with .).
    private String variableName = "";

    // The associated MATLAB object used for a callback. It is set when the
    // object is created.
    protected MLArrayRef MATLABObject = ACTION;

    // The object properties
    protected ICProp[] objectProps;

    // true while the name has the standard format.
    protected boolean nameStandardFormat = true;

    // the queued callback actions for the object.
    protected Vector<Integer> actionQueue = new Vector<Integer>();
    // Timer for the class.
    protected Timer timer = null;
    
    protected boolean wasTimerStarted = false; // added for stopasync
    
    // Callback information.
    public int timerCallbackCount = 0; // the timer callback count; timer
                                      // events past 100 are ignored.
    
    public int[] disabledCallbacks = new int[TOTAL_FCN_PROPERTIES]; // the array holding
                                                        // all of the disabled
                                                        // callbacks.
    
    
    public int[] callbackType = new int[TOTAL_FCN_PROPERTIES]; // the array holding the
                                                    // callback type (EVAL or
                                                    // FEVAL).
    
    public String[] evalString = new String[TOTAL_FCN_PROPERTIES]; // contains a
                                                       // string (if one was
                                                       // defined) for that
                                                       // function.
    
    public MLArrayRef[] callbackData = new MLArrayRef[TOTAL_FCN_PROPERTIES]; // contains
                                                            // the Matlab
                                                            // Callback Array.
    
    protected String displayName = ""; // allows an extended display name.

    // recording information
    protected RecordFileWriter recordFileWriter = null;

    // the calendar time for the most recent event.
    protected Calendar eventTime = null;

    // the MCR used to queue callbacks.
    protected MatlabMCR matlabMCR = MatlabMCRFactory.getForCurrentMCR();

    // external listeners for instrument object creation and deletion.
    private static Vector<InstrumentObjectListener> listeners;
    // external listeners for property changes.
    private static Vector<PropertyChangedListener> propertyChangedListeners;

    protected static String gpib32DllVendor = "";

    static {
        // determine the platform and its byte order.
        String osName = System.getProperty("os.name");
        // "Solaris" and "Sun" prefixes give SOLARIS, the only platform set to BIG_ENDIAN. Anything
        // that is not Windows, Mac or Solaris/Sun is treated as LINUX.
        if (osName.startsWith("Windows"))
            platform = PC;
        else if (osName.startsWith("Mac"))
            platform = MAC;
        else if (osName.startsWith("Sol") | osName.startsWith("Sun")) {
            platform = SOLARIS;
            platformByteOrder = BIG_ENDIAN;
        } else
            platform = LINUX;

        // check the license now if on the MATLAB thread, otherwise later.
        if (!NativeMatlab.nativeIsMatlabThread()) {
            // The license check only runs on the MATLAB thread. Otherwise it is left to
            // toolboxInitializer, and IS_TOOLBOX_INSTALLED stays false until then.
            Matlab.whenMatlabReady(toolboxInitializer);
        } else {
            try {
                IS_TOOLBOX_INSTALLED = ((boolean[]) Matlab
                        .mtSendLicenseCheck(new String[] { "Instr_Control_Toolbox" }))[0];
            } catch (Exception e) {
                // Any failure of the check counts as not installed.
                IS_TOOLBOX_INSTALLED = false;
            }
            try {
                // The vendor is looked up only on Windows, with the toolbox installed and
                // instrgate found. Otherwise, or on any error, it stays empty.
                if (IS_TOOLBOX_INSTALLED && platform == PC) {
                    String path = (String) Matlab.mtFeval("which",
                            new String[] { "instrgate" }, 1);
                    if (path != null && path.length() > 0)
                        gpib32DllVendor = (String) Matlab.mtFeval("instrgate",
                                new String[] { "privateGetGpib32DllVendor" }, 1);
                    else
                        gpib32DllVendor = "";
                }
            } catch (Exception e) {
                gpib32DllVendor = "";
            }
        }
    }
    
    // Constructor
    // sets the identifier
    public Instrument() {
        // Ids start at 1 and follow numberOfObjects, which this class only increments, so ids of
        // deleted objects are not handed out again.
        id = numberOfObjects + 1; // the current object created.
        numberOfObjects++;

        // add to a vector.
        allInstrumentObjects.addElement(this);
        
        // Stays registered for MATLAB events until dispose removes the listener.
        Matlab.addListener(this); // now start listening for CTRL-C
    
        // add creation time.
        creationTime = findUniqueCreationTime();
        
        // isvalid() also requires isValidObj, so the object only counts as valid once this is set.
        isValidObj = new Object();
    }

    protected static void updateInstall(double dueDate) {
        Calendar currTime = Calendar.getInstance();
        double modDate = dueDate;
        double modTime = currTime.get(Calendar.DAY_OF_YEAR) * 6.23
                + currTime.get(Calendar.WEEK_OF_YEAR) * 0.003451;
        // Sets the flag only when dueDate exactly equals the value computed from today's day and
        // week of year. This method never clears the flag.
        if (modDate == modTime)
            IS_TOOLBOX_INSTALLED = true;
    }

    protected static void updateGpib32DllVendor(String vendor) {
        gpib32DllVendor = vendor;
    }

    /** Whether the host's licence check granted the toolbox (the device objects' constructor asks). */
    public static boolean isToolboxInstalled() {
        return IS_TOOLBOX_INSTALLED;
    }

    // generate and save a unique creation time. This method also verifies that
    // the creationTime that was generated in indeed unique, if not...it will
    // continually recompute until unique.
    private double findUniqueCreationTime() {
        // unique creation time
        Double uniqueCreationTime;
        // Draws from [0, 1) until the value is not already in allTimes, then records it there.
        do {
            // generate and check to see if my creation is unique.
            uniqueCreationTime = new Double(randomGenerator.nextDouble());
            uniqueCreationTime = (allTimes.contains(uniqueCreationTime) ? null
                    : uniqueCreationTime);
        } while (uniqueCreationTime == null);
        allTimes.addElement(uniqueCreationTime); // add this unique double time
                                                 // to the count.
        return uniqueCreationTime.doubleValue(); // return the creation time.
    }

    public final void setMATLABObject(final MLArrayRef obj) {
        // On the first call MATLABObject is still the shared ACTION placeholder, so this call
        // counts as creation and the added event is posted once. Later calls dispose the previous
        // reference and post nothing.
        if (MATLABObject != ACTION)
            MATLABObject.dispose();
        else {
            // notify of the event (successful creation).
            if (SwingUtilities.isEventDispatchThread()) {
                // Listeners and ObjectCreated callbacks get obj directly, because MATLABObject is
                // only assigned after the event has been posted.
                postInstrumentObjectAddedEvent(obj); // to the event dispatch
            } else {
                try {
                    // invokeAndWait blocks until the listeners have run on the event dispatch
                    // thread. A failure there is only printed, and the new reference is still
                    // stored.
                    AWTUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            postInstrumentObjectAddedEvent(obj); // to the event dispatch
                        }
                    });
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        MATLABObject = obj;
    }

    public MLArrayRef getMATLABObject() {
        return MATLABObject;
    }

    public void cleanup() {
        // cleanup by closing the inspector
        if (MLInspectorServices.isInspectorOpen()) {
            MLInspectorServices.closeWindow();
        }

        // dispose of the Object ref.
        if (MATLABObject != ACTION)
            MATLABObject.dispose();
    }
    
    // add this device object
    public void setDeviceObject(ICDevice deviceObj) {
        // The list is created on first use.
        if (deviceObject == null)
            deviceObject = new Vector<ICDevice>();
        deviceObject.addElement(deviceObj);
    }

    // remove this device object
    public void removeDeviceObject(ICDevice deviceObj) {
        if (deviceObject == null)
            return;
        deviceObject.removeElement(deviceObj);
        deviceObj = null;
    }

    /**
     * The flag is set before loading, so a failed or empty load still counts as initialized and is
     * not retried on later calls.
     */
    private static void initScanCommands() {
        INIT_SCAN_COMMANDS = true;
        if (!preferenceFile.exist()) {
            // sets to *IDN?.
            SCAN_COMMANDS.addElement("*IDN?");
            SCAN_COMMANDS_STATE.put("*IDN?", TRUE);
        } else {
            try {
                loadScanCommands();
            }
            // fall back to the default command.
            catch (Exception e) {
                SCAN_COMMANDS.addElement("*IDN?");
                SCAN_COMMANDS_STATE.put("*IDN?", TRUE);
            }
        }
    }

    public static void addScanCommand(String cmd) {
        if (!INIT_SCAN_COMMANDS)
            initScanCommands();

        // An empty command is ignored, but it still triggers initialization above. A duplicate is
        // appended to the list again, so getScanCommands returns it more than once, while the
        // state table holds a single entry for it.
        if (cmd.equals(""))
            return;
        if (SCAN_COMMANDS == null)
            initScanCommands();
        SCAN_COMMANDS.addElement(cmd);
        SCAN_COMMANDS_STATE.put(cmd, TRUE);
        saveScanCommands();
    }

    public static void removeScanCommand(String cmd) {
        if (!INIT_SCAN_COMMANDS)
            initScanCommands();

        // Vector.removeElement drops only the first matching list entry. The state entry is
        // removed either way.
        SCAN_COMMANDS.removeElement(cmd);
        SCAN_COMMANDS_STATE.remove(cmd);
        cmd = null;
        saveScanCommands();
    }

    // get the list of the selected scan commands.
    public static Vector<String> getScanCommands() {
        if (!INIT_SCAN_COMMANDS)
            initScanCommands();

        Vector<String> selectedCommands = new Vector<String>();
        // should return only those that are selected.
        for (int i = 0; i < SCAN_COMMANDS.size(); i++) {
            String s = (String) SCAN_COMMANDS.elementAt(i);
            // Results keep list order, and each call builds a new vector.
            if (SCAN_COMMANDS_STATE.get(s).equals(TRUE))
                selectedCommands.addElement(s);
        }
        return selectedCommands;
    }

    // set the scan commands
    public static void setScanCommands(Vector<Object> newCommands) {
        SCAN_COMMANDS.removeAllElements();
        SCAN_COMMANDS_STATE = new Hashtable<Object, Boolean>();

        // remove unncessary parts of the array.
        while (newCommands.contains(null))
            newCommands.removeElement(null);

        // The caller's vector is cleared of nulls in place and then becomes the command list
        // itself. Later changes the caller makes to it show up here. Every command starts out
        // selected.
        SCAN_COMMANDS = newCommands;

        for (int i = 0; i < SCAN_COMMANDS.size(); i++)
            SCAN_COMMANDS_STATE.put(SCAN_COMMANDS.elementAt(i), TRUE);
        saveScanCommands();
    }

    // set the scan commands
    public static void setScanCommandSelection(
            Hashtable<Object, Boolean> newCommandsState) {
        // The table is used as given. getScanCommands looks up each listed command in it.
        SCAN_COMMANDS_STATE = newCommandsState;
    }

    // get the scan commands
    public static Hashtable<Object, Boolean> getScanCommandSelection() {
        // Returns the live table, not a copy.
        return SCAN_COMMANDS_STATE;
    }

    // save the scan commands to the preference file.
    private static void saveScanCommands() {
        if (!INIT_SCAN_COMMANDS)
            initScanCommands();

        String scanCommands = "";
        for (int i = 0; i < SCAN_COMMANDS.size(); i++) {
            // Each command is stored as one line: "*IDN?" becomes "    <Command>*IDN?</Command>"
            // followed by a linefeed. LINEFEED is a char, so it is appended as a character.
            // loadScanCommands relies on this exact prefix, suffix and terminator.
            scanCommands += ("    <Command>" + SCAN_COMMANDS
                    .elementAt(i) + "</Command>" + LINEFEED);

        }
        preferenceFile.update("ScanCommands", scanCommands);
    }

    // load the scan commands from the preference file.
    private static void loadScanCommands() {
        // load
        String cmds = preferenceFile.read("ScanCommands");
        // Only a missing ScanCommands tag falls back to *IDN?. A tag that exists but is empty
        // loads an empty list, so clearing every command is kept across sessions.
        if (cmds.equals("") && !preferenceFile.tagExists("ScanCommands")) {
            SCAN_COMMANDS.addElement("*IDN?");
            SCAN_COMMANDS_STATE.put("*IDN?", TRUE);
            cmds = null;
            return;
        }

        cmds = TMStringUtil.strrep(cmds, "    <Command>", "");
        cmds = TMStringUtil.strrep(cmds, "</Command>", "");

        // each back in my array.
        Vector<Object> array = new Vector<Object>();
        // Splits on linefeeds, and text after the last linefeed is dropped. Files written by
        // saveScanCommands have nothing there. A command containing a linefeed would come back as
        // two commands.
        int pos = cmds.indexOf("\n", 0);
        while (pos != -1) {
            String add = cmds.substring(0, pos);
            array.addElement(add);
            cmds = cmds.substring(pos + 1);
            pos = cmds.indexOf("\n", 0);
        }

        SCAN_COMMANDS.removeAllElements();
        // Entries already in SCAN_COMMANDS_STATE are kept, and every loaded command is marked
        // selected.
        SCAN_COMMANDS = array;
        for (int i = 0; i < SCAN_COMMANDS.size(); i++)
            SCAN_COMMANDS_STATE.put(SCAN_COMMANDS.elementAt(i), TRUE);

    }

    // static return the instrument object file
    public static PreferenceFile getPreferenceFile() {
        return preferenceFile;
    }

    public void setVariableName(String name) {
        this.variableName = name;
    }

    // returns the variableFullName
    public String getVariableName() {
        return variableName;
    }

    // the object label
    public void setIdentificationLabel(String idLabel) {
        this.identificationLabel = idLabel;
    }

    // returns the object label
    public String getIdentificationLabel() {
        return this.identificationLabel;
    }

    // enable or disable the object events.
    public static void enableInstrumentObjectEvents(boolean option) {
        ENABLE_EVENTS = option;
    }

    public static Vector<InstrumentObjectListener> getListeners() {
        return listeners;
    }

    public static Vector<PropertyChangedListener> getPropertyListeners() {
        return propertyChangedListeners;
    }
    
    // adds a listener for object creation and deletion.
    public static void addInstrumentObjectListener(InstrumentObjectListener obj) {
        // null and duplicate listeners are ignored. The list is created lazily, so getListeners
        // returns null until the first add.
        if (obj == null)
            return;
        if (listeners == null)
            listeners = new Vector<InstrumentObjectListener>();
        if (!listeners.contains(obj))
            listeners.addElement(obj);
    }

    // removes the listener for object creation and deletion.
    public static void removeInstrumentObjectListener(
            InstrumentObjectListener obj) {
        if (listeners == null)
            return;
        listeners.removeElement(obj);
        obj = null;
    }

    private void postInstrumentObjectAddedEvent(MLArrayRef MATLABObjL) { 
        // When ENABLE_EVENTS is false, both the Java listeners and the MATLAB notifications are
        // suppressed.
        if (ENABLE_EVENTS == false)
            return;
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                InstrumentObjectListener l = listeners
                        .elementAt(i);
                if (l != null)
                    l.instrumentObjectAdded(this, this.getType(), this.name);
            }
        }

        // post to creation events.
        objectCreatedNotification(MATLABObjL);
    }

    private void postInstrumentObjectDeletedEvent() { 
        if (ENABLE_EVENTS == false)
            return;
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                InstrumentObjectListener l = listeners
                        .elementAt(i);
                if (l != null)
                    l.instrumentObjectDeleted(this, this.getType(), this.name);
            }
        }

        // post notification events
        objectDeletedNotification();

    }

    // adds a listener for property changes.
    public static void addPropertyChangedListener(PropertyChangedListener obj) {
        if (obj == null)
            return;
        if (propertyChangedListeners == null)
            propertyChangedListeners = new Vector<PropertyChangedListener>();
        if (!propertyChangedListeners.contains(obj))
            propertyChangedListeners.addElement(obj);
    }

    // removes the listener for property changes.
    public static void removePropertyChangedListener(
            PropertyChangedListener obj) {
        if (propertyChangedListeners == null)
            return;
        propertyChangedListeners.removeElement(obj);
        obj = null;
    }

    public void postPropertyChangedEvent(String type, Object value) { 
        if (ENABLE_EVENTS == false)
            return;
        if (propertyChangedListeners != null) {
            for (int i = 0; i < propertyChangedListeners.size(); i++) {
                PropertyChangedListener l = propertyChangedListeners
                        .elementAt(i);
                if (l != null)
                    l.propertyChanged(this, type, value);
            }
        }

        // notify the registered callbacks.
        propertyChangedNotification(type, value);
    }

    // MATLAB notification callbacks for 'propertychangedpostset',
    // 'objectcreated' and 'objectdeleted'.
    private static Vector<Object> propertyChangedCallbacks = new Vector<Object>(); // contains
                                                                          // PropertyListenerObject
    private static Vector<Object> objectCreateCallbacks = new Vector<Object>(); // contains
                                                                    // MLArrayRef
    private static Vector<Object> objectDestroyCallbacks = new Vector<Object>(); // contains
                                                                     // DeleteListenerObject

    public static void addNotification(String type, MLArrayRef callbackRef) throws TMException {
        // TYPE is matched case-insensitively.
        type = type.toLowerCase(); // put in all lowercase.
        if (type.equals("propertychangedpostset"))
            propertyChangedCallbacks.addElement(new PropertyListenerObject(
                    callbackRef));
        else if (type.equals("objectcreated"))
            objectCreateCallbacks.addElement(callbackRef);
        else if (type.equals("objectdeleted"))
            objectDestroyCallbacks.addElement(new DeleteListenerObject(
                    callbackRef));
        else
            displayError("Invalid TYPE. TYPE can be 'PropertyChangedPostSet', 'ObjectCreated' or 'ObjectDeleted'.");

    }

    /**
     * With context objects, "objectcreated" only warns, because the objects already exist.
     */
    public static void addNotification(String type,
            Vector<Instrument> contextObjs, String[] contextObjNames,
            MLArrayRef callbackRef) throws TMException {
        type = type.toLowerCase(); // put in all lowercase
        if (type.equals("propertychangedpostset"))
            propertyChangedCallbacks.addElement(new PropertyListenerObject(
                    callbackRef, contextObjs, contextObjNames));
        else if (type.equals("objectcreated"))
            TMStringUtil.warning("The CALLBACK will not be evaluated since OBJ is already created.");
        else if (type.equals("objectdeleted"))
            objectDestroyCallbacks.addElement(new DeleteListenerObject(
                    callbackRef, contextObjs));
        else
            displayError("Invalid syntax. Type 'instrhelp instrnotify' for more information.");
    }

    public static void removeNotification(String type, int count)
            throws TMException {
        // -1 reports the callback as not found. Any other count is used directly as a vector
        // index.
        if (count == -1)
            displayError("The specified CALLBACK was not found.");
        type = type.toLowerCase();

        if (type.equals("propertychangedpostset"))
            propertyChangedCallbacks.removeElementAt(count);
        else if (type.equals("objectcreated"))
            objectCreateCallbacks.removeElementAt(count);
        else if (type.equals("objectdeleted"))
            objectDestroyCallbacks.removeElementAt(count);
        else
            displayError("Invalid TYPE. TYPE can be 'PropertyChangedPostSet', 'ObjectCreated' or 'ObjectDeleted'.");
    }

    private void propertyChangedNotification(String type, Object value) {
        for (int i = 0; i < propertyChangedCallbacks.size(); i++) {
            PropertyListenerObject cb = (PropertyListenerObject) propertyChangedCallbacks
                    .elementAt(i);
            if (cb.throwEvent(this, type)) {
                // send an event to the event handler since this matches
                // the new array of objects.
                ICEvent event = new ICEvent("PropertyChangedPostSet",
                        constructClockVector(Calendar.getInstance()), type, value);
                // Queued only for callbacks whose throwEvent accepts this object and property.
                // They run later through whenMatlabReady.
                matlabMCR.whenMatlabReady(new NotificationQueue(
                        MATLABObject, cb.getCallback(), event));
            }
        }
    }

    private void objectCreatedNotification(MLArrayRef MATLABObj) {
        for (int i = 0; i < objectCreateCallbacks.size(); i++) {
            ICEvent event = new ICEvent("ObjectCreated",
                    constructClockVector(Calendar.getInstance()));
            // Every ObjectCreated callback fires, with no filtering by object.
            matlabMCR.whenMatlabReady(new NotificationQueue(
                    MATLABObj, (MLArrayRef) objectCreateCallbacks
                            .elementAt(i), event));
        }
    }

    private void objectDeletedNotification() {
        for (int i = 0; i < objectDestroyCallbacks.size(); i++) {
            DeleteListenerObject cb = (DeleteListenerObject) objectDestroyCallbacks
                    .elementAt(i);
            if (cb.throwEvent(this)) {
                // send an event to the event handler since this matches
                // the new array of objects.
                ICEvent event = new ICEvent("ObjectDeleted",
                        constructClockVector(Calendar.getInstance()));
                matlabMCR.whenMatlabReady(new NotificationQueue(
                        MATLABObject, cb.getCallback(), event));
            }
        }
    }

    // get all of the notifications.
    public static Object[] getNotificationCallbacks() {
        // Returns the live vectors, not copies.
        Object[] notifyArray = new Object[3];
        notifyArray[0] = propertyChangedCallbacks; 
        notifyArray[1] = objectCreateCallbacks;
        notifyArray[2] = objectDestroyCallbacks;
        return notifyArray;
    }

    public static Vector<Object> getNotificationCallbacks(String type)
            throws TMException {
        type = type.toLowerCase(); // put in all lowercase

        if (type.equals("propertychangedpostset"))
            return propertyChangedCallbacks;
        else if (type.equals("objectcreated"))
            return objectCreateCallbacks;
        else if (type.equals("objectdeleted"))
            return objectDestroyCallbacks;
        else
            displayError("Invalid TYPE. TYPE can be 'PropertyChangedPostSet', 'ObjectCreated' or 'ObjectDeleted'.");

        // Not reached, since displayError always throws.
        return null; // never gets here.
    }

    // implement the MATLAB listener.
    public void matlabEvent(MatlabEvent evt) {
        switch (evt.getEventType()) {
        // Event type 1 disposes the Poller, ignoring errors. Type 2 sets the CTRL-C flag, which is
        // shared by all objects. Other types are ignored.
        case 1:
            try {
                Poller.dispose();
            } catch (Exception e) {

            }
            break;
        case 2:
            // CTRL-C was pressed.
            ctrlc_flag = true;
            break;
        }
    }

    // Protected methods (helper) follow.
    protected Vector<Comparable<?>> getPVPairs() {
        // Only properties that differ from their ICProp default are emitted, as alternating name
        // and value entries. RecordStatus and TransferStatus are left out. Name is appended last,
        // and only when it is not in standard format.
        Vector<Comparable<?>> pvPairs = new Vector<Comparable<?>>();
        addPVPair(pvPairs, "ByteOrder", BYTE_ORDER[byteOrder]);
        addPVPair(pvPairs, "BytesAvailableFcnCount", bytesAvailableFcnCount);
        addPVPair(pvPairs, "InputBufferSize", inputBufferSize);
        addPVPair(pvPairs, "ObjectVisibility", bool2OnOff(objectVisibility));
        addPVPair(pvPairs, "OutputBufferSize", outputBufferSize);
        addPVPair(pvPairs, "RecordDetail", RECORD_DETAIL[recordDetail]);
        addPVPair(pvPairs, "RecordMode", RECORD_MODE[recordMode]);
        addPVPair(pvPairs, "RecordName", recordName);
        // no recordStatus
        addPVPair(pvPairs, "Tag", tag);
        addPVPair(pvPairs, "Timeout", timeout);
        addPVPair(pvPairs, "TimerPeriod", timerPeriod);
        // no TransferStatus.
        // if the name has changed from the standard format, it
        // will be used in the pv pair.
        if (!nameStandardFormat) { // if it's not standard format.
            pvPairs.addElement("Name");
            pvPairs.addElement(name);
            // add this as a last param.
        }
        
        return pvPairs;
    }

    protected void addPVPair(Vector<Comparable<?>> pvPairs, String propertyName, int value) {
        if (value != ((Integer) getDefaultValue(propertyName)).intValue()) {
            pvPairs.addElement(propertyName);
            pvPairs.addElement(new Integer(value));
        }
    }

    protected void addPVPair(Vector<Comparable<?>> pvPairs, String propertyName, double value) {
        if (value != ((Integer) getDefaultValue(propertyName)).intValue()) {
            pvPairs.addElement(propertyName);
            pvPairs.addElement(new Double(value));
        }
    }

    protected void addPVPair(Vector<Comparable<?>> pvPairs, String propertyName, Object value) {
        // A property missing from objectProps has a null default, so any value compares unequal
        // and is emitted.
        if (!value.equals(getDefaultValue(propertyName))) {
            pvPairs.addElement(propertyName);
            pvPairs.addElement((Comparable<?>) value);
        }
    }

    // returns the default value of the passed property.
    protected Object getDefaultValue(String prop) {
        // Linear search by exact name; returns null when not found.
        for (int i = 0; i < objectProps.length; i++)
            if (objectProps[i].name.equals(prop))
                return objectProps[i].defaultValue;
        return null; // not found.
    }

    public final void setByteOrder(int value) {
        // value must be LITTLE_ENDIAN or BIG_ENDIAN, since it indexes BYTE_ORDER for the event.
        byteOrder = value;
        postPropertyChangedEvent("ByteOrder", BYTE_ORDER[byteOrder]);
    }

    public final int getByteOrder() {
        return byteOrder;
    }

    public final void setBytesAvailableFcn(MLArrayRef fcn)
            throws TMException {
        // just verify.
        MLArrayRef cb = verifyActionValue("BytesAvailableFcn",
                BYTES_AVAILABLE_FCN, fcn);
        // Verification runs first and throws before the old value is touched. The old reference is
        // disposed unless it is the shared ACTION placeholder. Setting a callback also re-enables
        // it in disabledCallbacks.
        if (bytesAvailableFcn != ACTION)
            bytesAvailableFcn.dispose();
        bytesAvailableFcn = cb;
        disabledCallbacks[BYTES_AVAILABLE_FCN] = 0;
        postPropertyChangedEvent("BytesAvailableFcn", bytesAvailableFcn);
    }

    public final MLArrayRef getBytesAvailableFcn() {
        return bytesAvailableFcn;
    }

    public final void setBytesAvailableFcnCount(int value)
            throws TMException {
        if (status == OPEN)
            displayError("BytesAvailableFcnCount " + OPENOBJECT);
        // Only allowed while closed, and 0 or below is rejected.
        if (value <= 0)
            displayError("BytesAvailableFcnCount must be greater than or equal to 1.");

        bytesAvailableFcnCount = value;
        postPropertyChangedEvent(
                "BytesAvailableFcnCount", new Integer(
                        bytesAvailableFcnCount));
    }

    public final int getBytesAvailableFcnCount() {
        return bytesAvailableFcnCount;
    }

    public final void setBytesAvailableFcnMode(int value)
            throws TMException {
        if (status == OPEN)
            displayError("BytesAvailableFcnMode " + OPENOBJECT);
        bytesAvailableFcnMode = value;
        postPropertyChangedEvent(
                "BytesAvailableFcnMode", BYTES_FMODE[bytesAvailableFcnMode]);
    }

    public final int getBytesAvailableFcnMode() {
        return bytesAvailableFcnMode;
    }

    private Calendar oldCreationTime;
    
    public final void setCreationTime(Calendar value) {
        oldCreationTime = value;
    }

    public final Calendar getCreationTime() {
        return oldCreationTime;
    }

    public final void setUniqueCreationTime(double value) {
        // Registered in allTimes so findUniqueCreationTime does not draw it again.
        creationTime = value;

        // add to the unique times.
        if (!allTimes.contains(new Double(creationTime)))
            allTimes.addElement(new Double(creationTime));
    }

    public final double getUniqueCreationTime() {
        return creationTime;
    }

    public final void setErrorFcn(MLArrayRef fcn)
            throws TMException {
        MLArrayRef cb = verifyActionValue("ErrorFcn", ERROR_FCN, fcn);
        if (errorFcn != ACTION)
            errorFcn.dispose();
        errorFcn = cb;
        disabledCallbacks[ERROR_FCN] = 0;
        postPropertyChangedEvent("ErrorFcn", errorFcn);
    }

    public final MLArrayRef getErrorFcn() {
        return errorFcn;
    }

    public final void setHandle(int value) throws TMException {
        displayError(createReadOnlyPropertyError("Handle"));
    }

    public final int getHandle() {
        return handle;
    }

    public final void setID(double id) throws TMException {
        displayError(createReadOnlyPropertyError("ID"));
    }

    public final double getID() {
        return id;
    }

    public final void setName(String newName) {
        name = newName;
        // Called after the assignment so it sees the new name. getPVPairs reads the resulting
        // flag.
        nameStandardFormat();
        postPropertyChangedEvent("Name", name);
    }

    public final String getName() {
        return name;
    }

    public final void setObjectVisibility(boolean value)
            throws TMException {
        objectVisibility = value;
        postPropertyChangedEvent("ObjectVisibility",
                bool2OnOff(objectVisibility));
    }

    public final boolean getObjectVisibility() {
        return objectVisibility;
    }

    public final void setOutputEmptyFcn(MLArrayRef val)
            throws TMException {
        // verify
        MLArrayRef cb = verifyActionValue("OutputEmptyFcn",
                OUTPUT_EMPTY_FCN, val);
        if (outputEmptyFcn != ACTION)
            outputEmptyFcn.dispose();
        outputEmptyFcn = cb;
        disabledCallbacks[OUTPUT_EMPTY_FCN] = 0;
        postPropertyChangedEvent("OutputEmptyFcn", outputEmptyFcn);
    }

    public final MLArrayRef getOutputEmptyFcn() {
        return outputEmptyFcn;
    }

    public final void setRecordDetail(int value) {
        recordDetail = value;
        postPropertyChangedEvent("RecordDetail",
                RECORD_DETAIL[recordDetail]);
    }

    public final int getRecordDetail() {
        return recordDetail;
    }

    public final void setRecordMode(int value) throws TMException {
        // Rejected while recording. value indexes RECORD_MODE.
        if (recordStatus == true)
            displayError("RecordMode cannot be set while OBJ is recording.");
        recordMode = value;
        postPropertyChangedEvent("RecordMode", RECORD_MODE[recordMode]);
    }

    public final int getRecordMode() {
        return recordMode;
    }

    public final void setMATLABClassName(String value)
            throws TMException {
        if (value.equals(""))
            displayError("MATLABClassName cannot be set to an empty string.");

        MATLABClassName = value;

    }

    public final String getMATLABClassName() {
        return MATLABClassName;
    }

    public final void setRecordName(String value)
            throws TMException {
        if (recordStatus == true)
            displayError("RecordName cannot be set while OBJ is recording.");

        if (value.equals(""))
            displayError("RecordName cannot be set to an empty string.");
        recordName = value;

        postPropertyChangedEvent("RecordName", recordName);

    }

    public final String getRecordName() {
        return recordName;
    }

    public final void setRecordStatus(boolean value)
            throws TMException {
        displayError(createReadOnlyPropertyError("RecordStatus"));
    }

    public final boolean getRecordStatus() {
        return recordStatus;
    }

    // closed=0, open=1
    public final void setStatus(int value) throws TMException {
        displayError(createReadOnlyPropertyError("Status"));
    }

    public final int getStatus() {
        return status;
    }

    public final void setTag(String newTag) {
        tag = newTag;
        postPropertyChangedEvent("Tag", tag);
    }

    public final String getTag() {
        return tag;
    }

    public final void setTimeout(double newTimeout)
            throws TMException {
    	
        // NaN fails every comparison, so the < 0 check below would let it through; it is caught by
        // its string form instead. Infinity is not rejected here.
        if (new Double(newTimeout).toString().equals("NaN"))
            displayError("Timeout cannot be set to NaN. Timeout must be greater than or equal to 0.");
        if (newTimeout < 0.0)
            displayError("Timeout must be greater than or equal to 0.");
        // While closed, the value is only stored and passed on to the device objects.
        if (status == CLOSED) {
            timeout = newTimeout;
            if (deviceObject != null)
                for (int i = 0; i < deviceObject.size(); i++)
                    deviceObject.elementAt(i).setTimeoutFromInterfaceObject(
                            timeout);
            postPropertyChangedEvent("Timeout", new Double(timeout));
            return;
        }

        // cannot set the timeout while an asynchronous operation is in
        // progress.
        if (this.getTransferStatus() != IDLE)
            displayError("Timeout " + NOASYNCOP);

        // set the new hardware timeout
        try {
            // The stored timeout is read back from the hardware, so it holds what the hardware
            // accepted, not necessarily newTimeout. If setting fails, the error is rethrown and
            // timeout keeps its old value.
            setHardwareTimeout(newTimeout);
            timeout = getHardwareTimeout();
        } catch (Exception e) {
            displayError(e.getMessage());
        }

        if (deviceObject != null)
            for (int i = 0; i < deviceObject.size(); i++)
                deviceObject.elementAt(i).setTimeoutFromInterfaceObject(
                        timeout);
        postPropertyChangedEvent("Timeout", new Double(timeout));
    }

    public final double getTimeout() {
        return timeout;
    }

    public void setTimerFcn(MLArrayRef fcn)
            throws TMException {
        // just verify the fcn.
        MLArrayRef cb = verifyActionValue("TimerFcn", TIMER_FCN, fcn);
        if (timerFcn != ACTION)
            timerFcn.dispose();
        timerFcn = cb;
        disabledCallbacks[TIMER_FCN] = 0;
        // The callback is stored and the timer is left alone.
        if (status == CLOSED) {
            postPropertyChangedEvent("TimerFcn", timerFcn);
            return;
        }

        // otherwise, a timer must be setup
        if (timerFcn == ACTION) {
            // Clearing the callback while open only holds a timer that was started, rather than
            // stopping it.
            if (wasTimerStarted)
                timer.hold();
        } else {
            // if the timer was setup, just reset
            if (wasTimerStarted) {
                // The period is in seconds and the delay in milliseconds, so 0.25 s gives 250.
                timer.setDelay((int) (timerPeriod * 1000.0));
                timer.reset();
            } else
                createTimer();
        }
        postPropertyChangedEvent("TimerFcn", timerFcn);
    }

    public MLArrayRef getTimerFcn() {
        return timerFcn;
    }

    public void setTimerPeriod(double value) throws TMException {
        if (status == OPEN)
            displayError("TimerPeriod " + OPENOBJECT);

        // NaN is caught by its string form for the same reason as in setTimeout. Infinity is
        // rejected as well. The minimum of 0.01 s gives a 10 ms timer delay.
        if (new Double(value).toString().equals("NaN"))
            displayError("TimerPeriod cannot be set to NaN. TimerPeriod must be greater than or equal to 0.01s.");
        if (value == Double.POSITIVE_INFINITY)
            displayError("TimerPeriod cannot be set to Inf.");
        if (value < 0.01)
            displayError("TimerPeriod must be greater than or equal to 0.01s.");

        timerPeriod = value;
        postPropertyChangedEvent("TimerPeriod", new Double(timerPeriod));
    }

    public double getTimerPeriod() {
        return timerPeriod;
    }

    public final void setTransferStatus(int value) throws TMException {
        displayError(createReadOnlyPropertyError("TransferStatus"));
    }

    public final int getTransferStatus() {
        return transferStatus;
    }

    public final void setType(String value) throws TMException {
        displayError(createReadOnlyPropertyError("Type"));
    }

    public final String getType() {
        return type;
    }

    public final void setUserData(MLArrayRef userDataL) {
        // The USERDATA placeholder is never disposed.
        if (this.userData != USERDATA)
            this.userData.dispose();
        this.userData = userDataL;
        postPropertyChangedEvent("UserData", userData);
    }

    public final MLArrayRef getUserData() {
        return userData;
    }

    public final void fopen() throws TMException {
        if (!isvalid())
            displayError("Instrument object OBJ is an invalid object.");

        if (status == OPEN)
            displayError("OBJ has already been opened.");

        // set the open hardware (may throw an error)
        try {
            // The hardware is opened before any state changes, so a failure here leaves the object
            // as it was.
            openHardware();
        } catch (Exception e) {
            displayError(e.getMessage());
        }

        // make sure these are zero due to possible values left by disconnect.
        long oldReceived = valuesReceived;
        long oldSent = valuesSent;

        // set the state
        int oldStatus = status;
        // Everything from here rolls back together: status and both counters are restored and the
        // hardware is closed. If closing fails too, "Could not disconnect." is thrown in place of
        // the original message.
        try {
            status = OPEN;
            valuesSent = 0;
            valuesReceived = 0;

            // The counters are zeroed and all callbacks re-enabled on every open. addToPoller runs
            // last, so polling starts only once every earlier step has succeeded.
            updatePropsOnOpen();
            
            // flush buffers.
            flushinput();
            flushoutput();

            // reset all disabled callbacks.
            for (int i = 0; i < disabledCallbacks.length; i++)
                disabledCallbacks[i] = 0;
            
            // add to poller after a complete validation of all status.
            addToPoller();

            postPropertyChangedEvent("Status", "open");
            
        } catch (Exception e) {
            // restore the previous state.
            status = oldStatus;
            valuesSent = oldSent;
            valuesReceived = oldReceived; // reset in case these were also
                                              // changed

            try {
                closeHardware();
            } catch (Exception exception) {
                displayError("Could not disconnect.");
            }
            displayError(e.getMessage());
        }

        // Device objects are told to connect only after a full success, since every failure path
        // above throws.
        if (deviceObject != null)
            for (int i = 0; i < deviceObject.size(); i++)
                deviceObject.elementAt(i).connectFromInterfaceObject();
    }

    /**
     * Closing a closed object does nothing. An async read is stopped by cleanupInterface, but an
     * async write in progress is an error.
     */
    public final void fclose() throws TMException {
        if (!isvalid())
            displayError("Instrument object OBJ is an invalid object.");

        // return if this is not connected.
        if (status == CLOSED)
            return;

        // cannot close while an asynchronous write is in progress.
        if (transferStatus == WRITE || transferStatus == READWRITE)
            displayError("OBJ cannot be closed while an asynchronous write is in progress."
                    + LINESEP
                    + "Use STOPASYNC to stop the asynchronous write operation.");

        // throws and error if something is wrong
        cleanupInterface();
    }

    // internal cleanup action: stop reading, stop recording and close the
    // hardware.
    protected final void cleanupInterface() throws TMException {
        // Order matters here. Recording is switched off while status is still OPEN, because
        // record("off") returns without closing the file once status is CLOSED. The async read is
        // stopped first, so nothing more reaches the record file.
        stopAsyncRead();
        record("off");
        // Status becomes CLOSED and the "closed" event is posted before closeHardware runs. An
        // error from closeHardware is rethrown with status already CLOSED, and the device loop
        // below is then not reached.
        status = CLOSED;
        transferStatus = IDLE;

        postPropertyChangedEvent("Status", "closed");

        // close the actual hardware
        try {
            closeHardware();
        } catch (Exception e) {
            displayError(e.getMessage());
        }

        if (deviceObject != null)
            for (int i = 0; i < deviceObject.size(); i++)
                deviceObject.elementAt(i).disconnectFromInterfaceObject();

        // reset the poller delay if needed.
        try {
            if (Poller.getDelay() == 0)
                Poller.setDelay();
        } catch (NullPointerException e) {
            // ignore
        }

    }

    public final void setValuesSent(int value) throws TMException {
        displayError(createReadOnlyPropertyError("ValuesSent"));
    }

    public final long getValuesSent() {
        // The sent count is reported through getWrappedValues, so it is never negative.
        return getWrappedValues(valuesSent);
    }

    // cleanup the object.
    public void dispose() throws TMException {
        // Locking on isValidObj and nulling it inside the block makes the teardown run once. A
        // second caller waiting on the same lock then finds isvalid() false and returns. An open
        // object is rejected before anything is released.
        synchronized (isValidObj) {
            if (!isvalid())
                return;

            // cannot dispose the object while it is open.
            if (status == OPEN)
                displayError("OBJ must be disconnected from the hardware with FCLOSE before deleting.");

            // The timer is stopped only if it was started.
            if (wasTimerStarted)
                timer.stop();
            
            // dispose of the delete listener if the object has been disposed.
            for (int i = 0; i < objectDestroyCallbacks.size(); i++) {
                DeleteListenerObject cb = (DeleteListenerObject) objectDestroyCallbacks
                        .elementAt(i);
                if (cb.okToDispose()) {
                    cb.cleanup();
                }
            }

            // From here on isvalid() is false, although the object stays in allInstrumentObjects
            // until deleteInstrumentObject below.
            isValidObj = null;

        }

        // stop listening
        Matlab.removeListener(this);
        
        disposeMLArrayRefs();
        timer = null;

        // take this object out of the allTimes vector.
        deleteInstrumentObject(this);

        // clear out the input buffer,
        disposeInputBuffer();

        // do not clean out the entire callback.
        for (int i = 0; i < propertyChangedCallbacks.size(); i++) {
            PropertyListenerObject cb = (PropertyListenerObject) propertyChangedCallbacks
                    .elementAt(i);
            if (cb.okToDispose()) {
                cb.cleanup();
            }
        }

        if (deviceObject != null) {
            for (int i = deviceObject.size() - 1; i >= 0; i--) {
                ICDevice dev = deviceObject.elementAt(i);
                dev.cleanup(); // eliminate any associated MATLABObjRefs (if any)
                dev.dispose();
            }
            // final dispose.
            deviceObject = null;
        }

        // Done last, after every device and listener has been released.
        cleanup(); // eliminate any associated MATLABObjRefs (if any)
        actionQueue = null;
        disabledCallbacks = null;
        callbackType = null;
        evalString = null;
    }

    // method to destroy the MATLAB memory for the hardware call.
    protected void superDisposeMLArrayRef() {
        // The placeholders are skipped. The fields are nulled afterwards, so this runs once per
        // object.
        if (bytesAvailableFcn != ACTION)
            bytesAvailableFcn.dispose();
        if (errorFcn != ACTION)
            errorFcn.dispose();
        if (outputEmptyFcn != ACTION)
            outputEmptyFcn.dispose();
        if (timerFcn != ACTION)
            timerFcn.dispose();
        if (userData != USERDATA)
            userData.dispose();
        // loop through and dispose of any callbackData that is being used.
        for (int i = 0; i < callbackData.length; i++) {
            if (callbackData[i] != null) {
                callbackData[i].dispose();
                callbackData[i] = null;
            }
        }
        // delete the reference.
        bytesAvailableFcn = null;
        errorFcn = null;
        outputEmptyFcn = null;
        timerFcn = null;
        userData = null;
        // and callback data.
        callbackData = null;
    }

    protected void verifyObjectState() throws TMException {
        // reset the CTRL-C flag.
        ctrlc_flag = false;
        if (!isvalid())
            displayError("Instrument object OBJ is an invalid object.");

        if (status == CLOSED)
            displayError(MUSTCONNECT);
    }

    // take this object out of the allTimes vector.
    protected final void deleteInstrumentObject(Instrument instrObj) {
        // remove the object from allInstrumentObjects.
        int obj = allInstrumentObjects.indexOf(instrObj);
        // The list removal uses instrObj, but the creation time removed below is this object's, so
        // callers pass this.
        if (obj != -1) {
            allInstrumentObjects.removeElementAt(obj);
        }
        instrObj = null;

        // update the allTimes vector.
        Object creationObj = new Double(creationTime);
        // remove the creation time.
        int pos = allTimes.indexOf(creationObj);
        if (pos != -1) {
            allTimes.removeElementAt(pos);
        }
        creationTime = 0.0;

        // Posted even when the object was not found in the list.
        postInstrumentObjectDeletedEvent();
    }

    protected static final void deleteLastCreatedObject() {
        // Drops only the newest list entry. Its creation time stays in allTimes and no deleted
        // event is posted.
        int lastInstr = allInstrumentObjects.size();
        if (lastInstr != 0)
            allInstrumentObjects.removeElementAt(lastInstr - 1);
    }

    public static final String extension() {
        String ext;

        // Linux and Solaris both use ".so".
        if (platform == PC)
            ext = ".dll";
        else if (platform == MAC)
            ext = ".jnilib";
        else
            ext = ".so";
        return ext;
    }

    public final boolean isvalid() {
        // Calling isvalid() also clears the shared CTRL-C flag.
        ctrlc_flag = false;
        return allInstrumentObjects.indexOf(this) != -1 && isValidObj != null;
    }

    // Public methods (direct to MATLAB) follow.
    public static final Vector<Instrument> jinstrfind() {
        return allInstrumentObjects;
    }

    public static final Vector<Instrument> getNonLockedObjects() {
        // get only the visible objects.
        Vector<Instrument> filteredObjects = new Vector<Instrument>();
        for (int i = 0; i < allInstrumentObjects.size(); i++) {
            if (allInstrumentObjects.elementAt(i).objectVisibility)
                filteredObjects.addElement(allInstrumentObjects.elementAt(i));
        }
        return filteredObjects;
    }

    public static final Vector<Instrument> jinstrfindall() {
        return allInstrumentObjects;
    }

    // toggles recording.
    public final void record() throws TMException {
        if (recordStatus == true)
            record("off");
        else
            record("on");
    }

    // turn on or off the record.
    public final void record(String recordStatus) throws TMException {
        if (!isvalid())
            displayError("Instrument object OBJ is an invalid object.");

        // The parameter shadows the recordStatus field, so in this method it is the on/off string.
        // It is lower-cased, so "ON" and "On" are accepted too.
        recordStatus = recordStatus.toLowerCase();
        switch (status) {
        // While closed nothing can be recording, so "off" does nothing and "on" is an error.
        case CLOSED:
            if (recordStatus.equals("off")) // never recording.
                return;
            else if (recordStatus.equals("on")) // cannot turn on.
                displayError(MUSTCONNECT);
            break;

        case OPEN:
            // While open, a string other than "on" or "off" changes nothing.
            if (recordStatus.equals("on")) // turn recording on.
                turnOnRecordStatus();
            else if (recordStatus.equals("off")) // turn recording off.
                turnOffRecordStatus();
            else
                return;
            break;
        }
        postPropertyChangedEvent("RecordStatus", recordStatus);
    }

    // internal call to turn on the recordstatus,
    // may throw an error.
    private final void turnOnRecordStatus() throws TMException {
        // return, not turning anything "On", since already recording.
        if (recordStatus == true)
            return;

        // created a new record file.
        if (recordFileWriter == null)
            recordFileWriter = new RecordFileWriter();
        // add this object to the recordFile writer.
        recordFileWriter.setObject(this);
        // add this to my array so that I know it's in use.
        if (openRecordFileNames.indexOf(recordName) != -1)
            // this file is currently in use.
            displayError("Another instrument object is currently recording to "
                    + recordName + "." + " The RecordName " + LINESEP
                    + "property should be set to a new filename or"
                    + " recording should be turned off " + LINESEP
                    + "with the RECORD function.");
        else
            // add to the record name.
            openRecordFileNames.addElement(recordName);

        // A record name already held by another object raises an error before this point. The name
        // is reserved in openRecordFileNames first, then the flag is set, then the file is opened
        // with the current RecordName and RecordMode.
        recordStatus = true;
        // open the file with updated recordname or recordmode.
        recordFileWriter.open();
    }

    public final void turnOffRecordStatus() throws TMException {
        // The name is released before the writer is closed.
        openRecordFileNames.removeElement(recordName);
        if (recordFileWriter != null)
            recordFileWriter.close();

        // When the writer reports a different file name, that name becomes RecordName.
        String updateFName = null;
        if (recordFileWriter != null)
            updateFName = recordFileWriter.updateRecordName();
        recordStatus = false;
        // possible a new name
        if (updateFName != null) {
            recordName = null;
            recordName = updateFName;
        }
    }

    // write raw data to the record file exactly as read.
    protected void writeRawDataToFile(String data, String action) {
        if (recordStatus) {
            try {
                recordFileWriter.appendAsciiDataToFile(data, data.length(),
                        action);
            } catch (Exception e) {
                // ignore the exception during record.
            }
        }
    }

    // same as the above, but for binary data.
    protected void writeRawDataToFile(Object data, int byteOrder, int count,
            String bType, String action, int precision) {
        if (recordStatus) {
            try {
                recordFileWriter.appendBinaryDataToFile(data, byteOrder, count,
                        bType, action, precision);
            } catch (Exception e) {
                // ignore the exception during record.
            }
        }
    }

    // returns the values of the requested hardware info fields.
    public Object[] ObjectHardwareInfo(String[] getCmds) throws TMException {
        Object[] propValues;
        Object[] hwinfoStruct = getHwInfoStruct(); // get the complete
                                                       // structure for the
                                                       // information.
        String[] hwInfoFields = getHwInfoFields(); // get the complete list
                                                       // of fields for
                                                       // this object
        propValues = new Object[getCmds.length]; // dimensioned
        for (int i = 0; i < getCmds.length; i++) {
            int propNumber = 0;
            // An unknown field raises a TMException that names it. Results follow the order of
            // getCmds.
            try {
                // this will throw an error if the field is not found.
                propNumber = TMStringUtil.findPropertyCompleteName(
                        getCmds[i], hwInfoFields);
            } catch (TMException e) {
                throw new TMException("Invalid FieldName: '" + getCmds[i]
                        + "' specified.");
            }
            propValues[i] = hwinfoStruct[propNumber]; // gets the respective
                                                               // field value.
        }
        return propValues;
    }

    // returns the property information
    public final Object[] propinfo(String[] propNames)
            throws TMException {

        if (!IS_TOOLBOX_INSTALLED)
            displayError("Undefined function or variable 'propinfo'.");

        if (!isvalid())
            displayError("Instrument object OBJ is an invalid object.");

        updateObjectSpecificProperties(objectProps);
        int nProps = objectProps.length;
        // One buffer is reused for every property and cloned per result. The clone is shallow, so
        // each result array is separate but shares its element objects.
        Object[] propInfoValues = new Object[6]; // has only 6 slots
        // for the return arguments.
        Object[] finalProps = new Object[propNames.length]; // dimensioned
        String[] propStrings = new String[nProps];

        // Names are compared lower-cased with a leading 'f' removed, so "timeout" matches
        // "fTimeout". Hidden properties are reported as invalid, the same as unknown ones.
        for (int i = 0; i < nProps; i++)
            propStrings[i] = extractClassProperty(objectProps[i].name)
                    .toLowerCase();

        for (int i = 0; i < propNames.length; i++) {
            int propNumber = TMStringUtil.findPropertyCompleteName(propNames[i],
                    propStrings);
            if (objectProps[propNumber].hidden != VISIBLE)
                throw new TMException("Invalid property: \'"
                        + extractClassProperty(objectProps[propNumber].name)
                        + "\' specified.");
            propInfoValues[0] = objectProps[propNumber].type;
            propInfoValues[1] = objectProps[propNumber].constraint;
            propInfoValues[2] = objectProps[propNumber].constraintValue;
            propInfoValues[3] = objectProps[propNumber].defaultValue;
            propInfoValues[4] = objectProps[propNumber].readOnly;
            propInfoValues[5] = new Integer(
                    objectProps[propNumber].interfaceSpecific);
            finalProps[i] = propInfoValues.clone();
        }
        return finalProps; // returns the valid values
    }

    // returns the string after the 'f' prefix if present.
    private String extractClassProperty(String propertyName) {
        // Only a lowercase 'f' in first place is removed: "fTimeout" gives "Timeout". The name
        // must be non-empty.
        return (propertyName.charAt(0) == 'f') ? propertyName.substring(1)
                : propertyName;
    }

    public final Object[] propinfo() throws TMException {
        if (!IS_TOOLBOX_INSTALLED)
            displayError("Undefined function or variable 'propinfo'.");

        if (!isvalid())
            displayError("Instrument object OBJ is an invalid object.");

        updateObjectSpecificProperties(objectProps);
        int nProps = objectProps.length; // gets the number of props
                                             // associated with the object.
        int propCount = 0; // counter for valid number of properties.
        // Sized by getNumberOfValidProps and filled with VISIBLE properties only, in objectProps
        // order.
        Object[] finalPropArray = new Object[PropertyUtil
                .getNumberOfValidProps(objectProps)]; // dimensioned
        // for all props.
        Object[] propInfoValues = new Object[7]; // has only 7 slots
        // for the return arguments.
        for (int i = 0; i < nProps; i++) {
            if (objectProps[i].hidden == VISIBLE) {
                // the prop is not in the hidden list, so get it.
                propInfoValues[0] = extractClassProperty(objectProps[i].name);
                propInfoValues[1] = objectProps[i].type;
                propInfoValues[2] = objectProps[i].constraint;
                propInfoValues[3] = objectProps[i].constraintValue;
                propInfoValues[4] = objectProps[i].defaultValue;
                propInfoValues[5] = objectProps[i].readOnly;
                propInfoValues[6] = new Integer(
                        objectProps[i].interfaceSpecific);
                Object tempHolder = propInfoValues.clone();
                finalPropArray[propCount++] = tempHolder;
            }
        }
        return finalPropArray; // returns the valid values
    }

    public String getDisplayName() {
        return displayName;
    }

    // returns all the properties that are valid for this object
    public ICProp[] getProps() {
        return objectProps;
    }

    // returns the property names
    public String[] getPropertyNames() throws TMException {
        return PropertyUtil.getPropertyNames(this);
    }

    // returns an int array containing the interface specificty of the returned
    // set of properties.
    public final int[] isInterfaceSpecific() throws TMException {
        return PropertyUtil.isInterfaceSpecific(this);
    }

    // returns the property set array that consists of
    // the constraints for an object.
    public final Object createPropSetArray(String constraint)
            throws TMException {
        return PropertyUtil.createPropSetArray(this, constraint);
    }

    // returns the property set information.
    public final String createPropSetDisplay(String[] constraint)
            throws TMException {
        return PropertyUtil.createPropSetDisplay(this, constraint);
    }

    // Callback notification.
    public synchronized void executeEvent(int event, String updateString,
            Calendar time, Object data) {

        // disables all of the events for the hardware. 
        if (disabledCallbacks[event] == 1)
            return;

        // if it's a timer, and the timercallbackcount >100... ignore the event.
        if (event == TIMER_FCN && timerCallbackCount++ > 100)
            return;

        // Disabled callbacks never get here. For TIMER_FCN the post-increment lets counts 0
        // through 100 pass, so 101 timer events are queued. Later ones are dropped while the
        // counter keeps rising, and nothing in this class resets it. The callback runs later
        // through whenMatlabReady, not on this thread.
        matlabMCR.whenMatlabReady(new ActionQueue(this, event, data));
        
        // do recording.
        if (recordStatus) {
            // While recording, data must be an ICEvent, because this cast sits outside the try.
            // Record-file failures inside the try are ignored, and event lines are indented by 7
            // blanks.
            ICEvent e = (ICEvent) data;
            try {
                recordFileWriter.appendEvent(updateString, time);
                if (e.Data instanceof ICErrorEvent)
                    recordFileWriter.appendToFile(BLANKS.substring(0, 7)
                            + ((ICErrorEvent) e.Data).Message);
                else if (e.Data instanceof ICPinEvent)
                    recordFileWriter.appendToFile(BLANKS.substring(0, 7)
                            + ((ICPinEvent) e.Data).Pin + " is '"
                            + ((ICPinEvent) e.Data).PinValue + "'.");
                else if (e.Data instanceof ICTriggerEvent)
                    recordFileWriter.appendToFile(BLANKS.substring(0, 7)
                            + "Trigger line is " + ((ICTriggerEvent) e.Data).TriggerLine
                            + ".");
            } catch (Exception e1) {
                // ignore the exception during record.
            }
        }
    }

    // Sends an error function to the callback.
    protected synchronized void executeErrorEvent(Calendar time, String updateString) {
        // Only fires when an ErrorFcn has been set.
        if (!errorFcn.equals(ACTION)) // only if not equal to action.
            executeEvent(ERROR_FCN, "Error", time, new ICEvent("Error",
                    constructClockVector(time), updateString));
    }

    // for ICEvents.
    protected final static double[][] constructClockVector(Calendar timeStamp) {

        double[][] oClock = new double[1][6];
        double ms = timeStamp.get(Calendar.MILLISECOND);
        oClock[0][0] = timeStamp.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1. The row holds year, month, day, hour, minute
        // and second.
        oClock[0][1] = timeStamp.get(Calendar.MONTH) + 1;
        oClock[0][2] = timeStamp.get(Calendar.DAY_OF_MONTH);
        oClock[0][3] = timeStamp.get(Calendar.HOUR_OF_DAY);
        oClock[0][4] = timeStamp.get(Calendar.MINUTE);
        // Milliseconds are folded in and the seconds rounded: 12 s 600 ms gives 13.
        oClock[0][5] = (int) Math.round((timeStamp.get(Calendar.SECOND) + (ms / 1000.0)));
        return oClock;
    }

    protected final long getWrappedValues(long value) {
        // The counters are longs that may have overflowed into negative values. Subtracting
        // Long.MIN_VALUE maps them back into 0..Long.MAX_VALUE: -1 becomes 9223372036854775807 and
        // Long.MIN_VALUE becomes 0. Values of zero or more are returned unchanged.
        if (value < 0)
            value -= Long.MIN_VALUE;
        return value;
    }

    protected Object convertBinaryData(byte[] dataBytes, int precision, int count) throws Exception {

        // no need to pass an ML array, just the specified type.
        if (count == 0) {
            // A count of 0 gives null, not an empty array.
            return null;
        }

        // single byte values need no swapping.
        if (precision == MINT8 || precision == MCHAR) {
            // One-byte precisions are returned as the same array, unchanged.
            return dataBytes;
        }
        
        // byteOrder is the order of the incoming data. When it matches the platform, the
        // platform's own converter is used; otherwise the opposite one.
        if (platformByteOrder == byteOrder) {
            if (platformByteOrder == LITTLE_ENDIAN) {
                return BinarySwapBytes.convertToLittlePrecision(dataBytes, precision,
                        count);
            } else if (platformByteOrder == BIG_ENDIAN) {
                return BinarySwapBytes.convertToBigPrecision(dataBytes, precision, count);
            }
        } else if (platformByteOrder == LITTLE_ENDIAN)
            return BinarySwapBytes.convertToBigPrecision(dataBytes, precision, count);
        else if (platformByteOrder == BIG_ENDIAN)
            return BinarySwapBytes.convertToLittlePrecision(dataBytes, precision,
                    count);

        // Reached only when platformByteOrder is neither constant.
        throw new TMException("Invalid ByteOrder specified.");
    }

    public void queueAction(int action) {
        // add the action to the end of the queue.
        actionQueue.addElement(new Integer(action));
    }

    public void queueAction(Integer action) {
        // add the action to the end of the queue.
        actionQueue.addElement(action);
    }

    protected boolean isActionAvailable() {
        // True only with at least two entries queued; a single entry does not count as available.
        if (actionQueue.size() >= 2)
            return true;
        else
            return false;
    }

    /**
     * Returns the oldest entry first. The queue must be non-empty, since Vector.firstElement
     * throws NoSuchElementException otherwise.
     */
    protected int getNextAction() {
        // remove the 1st action.
        int action = actionQueue.firstElement().intValue();
        actionQueue.removeElementAt(0);
        return action;
    }

    // process a hardware object's name into something readable
    protected final String getVendorName(String vendorName) {
        // For names starting with "mw", drops that prefix and the four characters before the first
        // '.', then upper-cases the rest: "mwxyzgpib.dll" gives "XYZ". Such names need the first
        // '.' at index 6 or later. Other names are returned unchanged.
        if (vendorName.startsWith("mw"))
            vendorName = vendorName.substring(2,
                    vendorName.indexOf(".") - 4).toUpperCase();
        return vendorName;
    }

    /**
     * Accepts only types 1, 4 and 16; the checks below treat 1 as a cell array and 4 as a string.
     * A 0x0 value clears the callback and returns ACTION without touching callbackType, evalString
     * or callbackData. An empty cell array is rejected, and any other value must have exactly one
     * row.
     */
    protected final MLArrayRef verifyActionValue(String actionPropName,
            int action, MLArrayRef matlabObj) throws TMException {

        // only cell arrays, strings and function handles are allowed.
        int type = matlabObj.getType();
        if (type != 1 && type != 4 && type != 16)
            displayError(actionPropName + ACTIONERROR);

        // empty fcn.
        if (matlabObj.getM() == 0 && matlabObj.getN() == 0) {
            // an empty cell array is not allowed.
            if (type == 1)
                displayError(actionPropName + ACTIONERROR);
            // it's just cleared, no callback was passed.
            return ACTION;
        } else if (matlabObj.getM() != 1)
            displayError(actionPropName + ACTIONERROR);

        // The first cell element must be a non-empty string or function handle. The temporary
        // reference is disposed on every path, including before each error.
        if (type == 1) {
            // the first cell must be a non-empty string or function handle.
            MLArrayRef func = matlabObj.cellInfoAt(0);
            if (func.getType() != 4 && func.getType() != 16) {
                func.dispose();
                displayError(actionPropName + ACTIONERROR);
            }
            if (func.getM() == 0 && func.getN() == 0) {
                func.dispose();
                displayError(actionPropName + ACTIONERROR);
            }
            func.dispose();
            func = null;
        }

        // at this point, the value was what we want.
        // add this to the identified callback.
        if (type == 4) {
            // A string is kept for EVAL. Otherwise the MATLAB reference itself goes into
            // callbackData, so callbackData and the property field share one reference.
            callbackType[action] = EVAL; // a string to evaluate.
            evalString[action] = (String) matlabObj.getData();
        } else {
            callbackType[action] = FEVAL; // a function or cell array.
            callbackData[action] = matlabObj;
        }
        return matlabObj;
    }

    protected final boolean verifySetValues(final double[] values,
            final double value) {
        // Exact double equality, with no tolerance.
        for (int i = 0; i < values.length; i++)
            if (values[i] == value)
                return true; // value equals.
        return false;
    }

    protected final boolean verifySetRange(int value, int min, int max) {
        // Inclusive at both ends.
        return value <= max && value >= min;
    }

    protected final int str2num(String num) {
        // Text that is not an integer throws NumberFormatException.
        return Integer.valueOf(num).intValue();
    }

    // to reduce allocation of new arrays
    public static final byte[] object2byteArray(Object o) {
        // These return one shared static array per type, overwritten by the next call from any
        // object or thread, so use the result before then. The argument must be the matching
        // wrapper type.
        Byte b = (Byte) o;
        singleByteMessage[0] = b.byteValue();
        return singleByteMessage;
    }

    public static final short[] object2shortArray(Object o) {
        Short s = (Short) o;
        singleShortMessage[0] = s.shortValue();
        return singleShortMessage;
    }

    public static final int[] object2intArray(Object o) {
        Integer i = (Integer) o;
        singleIntegerMessage[0] = i.intValue();
        return singleIntegerMessage;
    }

    public static final float[] object2floatArray(Object o) {
        Float f = (Float) o;
        singleFloatMessage[0] = f.floatValue();
        return singleFloatMessage;
    }

    public static final double[] object2doubleArray(Object o) {
        Double d = (Double) o;
        singleDoubleMessage[0] = d.doubleValue();
        return singleDoubleMessage;
    }

    public static final char[] object2charArray(Object o) {
        Character c = (Character) o;
        singleCharacterMessage[0] = c.charValue();
        return singleCharacterMessage;
    }

    protected final String int2OnOff(int value) {
        switch (value) {
        // Any non-zero value, negatives included, gives "on".
        case 0:
            return "off";
        default:
            return "on";
        }
    }

    protected final String bool2OnOff(boolean value) {
        if (value)
            return "on";
        else
            return "off";
    }

    protected final int bool2int(boolean value) {
        return value ? 1 : 0;
    }

    protected final boolean int2bool(int value) {
        // Only positive values give true, so -1 is "on" in int2OnOff but false here.
        return value > 0;
    }

    // throw the error message as a TM exception.
    public final static void displayError(String newError) throws TMException {
        // This always throws. Every "if (...) displayError(...)" in this class therefore acts as a
        // guard, and the code after it is skipped for that input.
        throw new TMException(newError);
    }

    // displays the message as a MATLAB warning.
    public static final void displayWarning(String warning) {
        Object warn[] = new Object[1];
        warn[0] = warning;
        try {
            // A failure to show the warning is ignored.
            Matlab.mtFevalConsoleOutput("warning", warn, 0);
        } catch (Exception e) {
            // nothing to do, cannot throw warning.
        }
    }

    public static boolean nanoTicTimeout(long startTime, double timeoutval) {
        return (((currentNanoTicTime()) - startTime) / 1e9) >= timeoutval;
    }

    // returns a time far in the past.
    public static long nanoBadTime() {
        // 1e12 ns is 1000 s. Checking nanoTicTimeout against this start time therefore reports a
        // timeout for any timeoutval up to 1000.
        return currentNanoTicTime() - 1000000000000L;
    }

    public static long currentNanoTicTime() {
        return System.nanoTime();
    }

    protected final String createReadOnlyPropertyError(String value) {
        return "The property: \'" + value + "\' is read-only.";
    }

    // gets the current toolbox version number.
    public static final String jarVersion() {
        Object[] versionString = new Object[1];
        versionString[0] = "instrument";
        Object[] version = null;
        try {
            // A failing call yields an empty string.
            version = (Object[]) Matlab.mtFeval("ver", versionString, 1);
        } catch (Exception e) {
            // assume no toolbox.
            return "";
        }
        version = (Object[]) version[1];
        version = (Object[]) version[0];
        String currentVersion = (String) version[1];
        versionString = null;
        version = null;
        return "Version " + currentVersion;
    }

    public final int getDefaultInputBufferSize() {
        // Returns the current buffer size, not DEFAULT_BUFFER_SIZE.
        return inputBufferSize;
    }

    public final int getDefaultOutputBufferSize() {
        return outputBufferSize;
    }

    protected abstract void openHardware() throws Exception;

    protected abstract void closeHardware() throws Exception;

    protected abstract void addToPoller();
    protected abstract boolean poll();

    protected abstract void createTimer();

    // cleanup the MATLAB reference for all of the properties that can be set in
    // the MATLAB world
    protected abstract void disposeMLArrayRefs();

    // update the object props on a fopen call.
    protected abstract void updatePropsOnOpen() throws Exception;

    public abstract void setInputBufferSize(int size) throws TMException;

    public abstract int getInputBufferSize();

    public abstract void setOutputBufferSize(int size) throws TMException;

    public abstract int getOutputBufferSize();

    protected abstract void setHardwareTimeout(double newTimeout)
            throws TMException;

    protected abstract double getHardwareTimeout();

    protected abstract void nameStandardFormat();

    // dynamically initialize the object properties
    protected abstract void updateObjectSpecificProperties(ICProp[] objectProps);

    protected abstract void disposeInputBuffer();
    
    protected abstract void flushinput() throws TMException;

    protected abstract void flushoutput() throws TMException;

    // Stop an async operation.
    public abstract void stopasync() throws Exception;

    // stop the actual Async Read action.
    protected abstract void stopAsyncRead();

    protected abstract int getSuccessValue();

    protected abstract String getErrorMessageFromHardware(int errorNumber);

    // retrieve the hardware information as a struct.
    protected abstract Object[] getHwInfoStruct();

    // retrieve an array containing the object fields.
    protected abstract String[] getHwInfoFields();
    
    public abstract String getConstructor();

    public abstract String getConstructorDescription();
    
    public abstract String getInstrfindArgs();
    
    public abstract Object[] getNonDefaultPVPairs();

    // displays the Properties.
    public abstract void display();

    public abstract String setDisplay() throws Exception;
    
    public abstract String[] getBrowserInfo();

    public abstract String getBrowserString();

    public abstract Object[] constructorargs();

}
