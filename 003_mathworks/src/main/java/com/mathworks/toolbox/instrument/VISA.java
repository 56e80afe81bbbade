package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.File;

/**
 * <p>This abstract class provides the prototypes for a Java interface to VISA
 * libraries.  It contains both pure virtual and implemented functions.
 * Vendors implement their own version of the class.  VISA is the parent class
 * for objects on the MATLAB&tm; side.</p>
 *
 * <p>Adding a new vendor:.
 * VISA dynamically loads libraries from vendors into the VISA object.  The
 * bindings are contained in the subclasses.  The following steps are required:
 * <ol>
 * <li>add a new subclass, visaXXX, of visa.  Implement the native methods.</li>
 * <li>If you subclass visaNI, then no other changes need to be made.</li>
 * <li>If you do not subclass visaNI, then you must update the arrays <status>
 * visaadaptors </status> and <status>visaname</status> arrays.</li>
 * </ol>
 *
 */

public abstract class VISA {

    // Adaptor info (name of the visa library), indexed like visaName.

    private final static String visaAdaptors[] =
        AdaptorInfo.VISA_ADAPTORS;

    // The friendly name.
    private final static String visaName[] = AdaptorInfo.VISA_VENDORS;

    // Assorted constants,

    protected final static int SUCCESS = 0;

    /** Implement the factory pattern, create the appropriate visa subclass
     * @param vendor  The vendor (NI, RS, Agilent or TEK).
     * @param library The library to load.
     * @throws Exception Generic Exception
     */

    public static VISA createVisaObject(String vendor, String library) throws Exception{

        // Vendor names match case-insensitively, so "NI" and "ni" pick the same class. A null
        // vendor throws NullPointerException before any library is loaded.
        String vendor_local = vendor.toLowerCase();

        // If the library is not properly installed the constructors throw a
        // TMException that carries the required error message to the MATLAB
        // command line.

        if (vendor_local.equals("ni")) {
            // "ni" and "rs" share the VisaNI binding and differ only in the second constructor
            // argument.
            return new VisaNI(library, 0x0FF6);
        }

        if (vendor_local.equals("rs")) {
            return new VisaNI(library, 0x0FAF);
        }

        if (vendor_local.equals("agilent")) {
            return new VisaAGILENT(library);
        }

        if (vendor_local.equals("tek")) {
            return new VisaTEK(library);
        }

        // Any other vendor gets the test implementation.

        return new VisaTEST(library);

    }

    /**
     * Sets the termination character for the session.
     * @param type The type of termination
     * @param eosMode The termination device.
     */
    protected void setHardwareEOSChar(int session, int type, int eosCharCode, int eosMode) throws TMException {
        // Only modes 1 and 3 send the character code, and mode 0 sends -1 in its place. Mode 2, or
        // any unlisted mode, makes no native call and leaves status at 0, so no exception follows.
        int status = 0;
        switch (eosMode) {
            case 0:
                status = Set(session, type, -1);
                break;
            case 1:
            case 3:
                status = Set(session, type, eosCharCode);
                break;
            case 2:
                status = 0;
                break;
        }

        // Native calls report failure as a negative status; zero and positive values pass
        // silently.
        if (status < 0) {
            throw new TMException("VISA: " + TranslateErrorCode(session, status));
        }

    }

    /**
     * Sets the termination mode for the session.
     * @param type The type of termination
     * @param eosMode The termination device.
     */
    protected void setHardwareEOSMode(int session,int type, int eosMode, int eosCharCode) throws TMException {
        // This uses the same mode mapping as setHardwareEOSChar, but takes the mode and character
        // arguments in the opposite order. Callers must match the parameter order of the method
        // they call.
        int status = 0;

        switch (eosMode) {
            case 0:
                status = Set(session,type, -1);
                break;
            case 1:
            case 3:
                status = Set(session,type, eosCharCode);
                break;
            case 2:
                status = 0;
                break;
        }

        if (status < 0) {
            throw new TMException("VISA: " + TranslateErrorCode(session, status));
        }

    }

    /**Sets the timeout
     *This implementation is independent of vendor
     *
     */
    protected void setHardwareTimeout(int session, double t, int iotimeout) throws TMException  {

        // t is in seconds and must lie between 1 ms and 1000 s inclusive. Values outside that
        // range throw before the session is touched.
        if (t < 0.001) {
            throw new TMException("Timeout must be greater than or equal to 1ms.");
        } else if (t > 1000) {
            throw new TMException("Timeout must be less than or equal to 1000s.");
        }

        // Seconds become whole milliseconds by truncation: 2.5 becomes 2500 and 0.0015 becomes 1.
        // The 1000 s upper bound gives 1000000, well inside int range.
        int status = Set(session, iotimeout, (int) (t * 1000));
        if (status < 0) {
            throw new TMException("VISA: " + TranslateErrorCode(session, status));
        }

    }

    /** Implements getting a property on the open session.
     * @param session The open session
     * @param property The int ID of the property to get.
     * @return The retrieved property
     * @throws TMException Usual TestMeasurement exception
     */
    protected int getProperty(int session, int property) throws TMException {
        // A negative return is taken as a VISA error code and turned into an exception. Any value
        // of zero or more is returned as the property.
        int prop = Get(session, property);
        if (prop < 0) {
            throw new TMException("VISA: " + TranslateErrorCode(session, prop));
        }
        return prop;
    }

    /** Retrieves the string value of the property for the session.
     * @param session The session
     * @param property  The property
     * @return The string value of the property
     * @throws TMException  Usual TM exception
     */
    protected String getStringProperty(int session, int property) throws TMException {
        // There is no status check here. The result is whatever the subclass returns; VisaAGILENT
        // always returns null.
        return GetStringProp(session, property);
    }

    /** Set the property on the open session
     * @param session The session
     * @param property Property to set
     * @param value The value to set.
     * @throws TMException Usual TM exception.
     */
    protected void setProperty(int session, int property, int value) throws TMException {
        int status = Set(session, property, value);
        if (status < 0) {
            throw new TMException("VISA: " + TranslateErrorCode(session, status));
        }
    }


    /**
     * size is passed unchanged to the native writer and counts elements of the matching array
     * type, not bytes. A boxed scalar is first converted by the matching Instrument.object2*Array
     * helper.
     */
    protected int writeBytes(int session, Object data, int size, int ioTimeout) {

        int numWritten = 0;

        // Each array type is paired with its boxed scalar. Any other type, including char[],
        // String and null, returns -1 without a native call.
        if (data instanceof byte[]) {
            numWritten = WriteBinaryByte(session, (byte[]) data, size);
        } else if (data instanceof Byte) {
            numWritten = WriteBinaryByte(session,
                    Instrument.object2byteArray(data), size);
        } else if (data instanceof short[]) {
            numWritten = WriteBinaryShort(session, (short[]) data, size);
        } else if (data instanceof Short) {
            numWritten = WriteBinaryShort(session,
                    Instrument.object2shortArray(data), size);
        } else if (data instanceof int[]) {
            numWritten = WriteBinaryInt(session, (int[]) data, size);
        } else if (data instanceof Integer) {
            numWritten = WriteBinaryInt(session,
                    Instrument.object2intArray(data), size);
        } else if (data instanceof float[]) {
            numWritten = WriteBinaryFloat(session, (float[]) data, size);
        } else if (data instanceof Float) {
            numWritten = WriteBinaryFloat(session,
                    Instrument.object2floatArray(data), size);
        } else if (data instanceof double[]) {
            numWritten = WriteBinaryDouble(session, (double[]) data, size);
        } else if (data instanceof Double) {
            numWritten = WriteBinaryDouble(session,
                    Instrument.object2doubleArray(data), size);
        } else {
            // Unsupported data type.
            return -1;
        }
        // The native writer's result is returned as is, so callers see its count or error code
        // unchanged.
        return numWritten;
    }

    /** Verifies that the operation can be performed (asynchronous supported)
     * @param mode ASYNCHRONOUS for an asynchronous operation
     * @param platform Either VISA, GPIB or GPIB-VXI
     * @param vendor Either NI, Agilent or TEK
     * @param pending the transfer status; WRITE and READ both throw an exception
     * @throws TMException Usual TMException
     */
    protected void verifyWriteOperation(int mode, String platform, String vendor, int pending) throws TMException {

        // Async support is checked only for ASYNCHRONOUS. The pending checks then run for every
        // mode, so even a synchronous write is refused while an async read or write is outstanding.
        if (mode == Instrument.ASYNCHRONOUS && !VerifyAsyncVISAWrite()) {
            //Asynchronous operation is not supported for a TEK GPIB object on the UNIX platform.
            if (Instrument.platform != Instrument.PC) {
                // Any platform but the PC selects the UNIX wording; otherwise the message
                // omits the platform.
                throw new TMException("Asynchronous operation is not supported for " +
                    platform + " " + vendor.toUpperCase() + " objects on the UNIX platform.");
            } else {
                throw new TMException("Asynchronous operation is not supported for " + platform + " " + vendor.toUpperCase() + " objects.");
            }
        } else if (pending == Instrument.WRITE) {
            // Any other pending value than WRITE or READ lets the operation proceed.
            throw new TMException("An asynchronous write is already in progress.");
        } else if (pending == Instrument.READ) {
            throw new TMException("An asynchronous read is already in progress.");
        }
    }

    protected void verifyReadOperation(String platform, String vendor, int pending) throws TMException {

        // Unlike the write check, there is no mode argument. Lack of async read support is
        // reported first, before any pending-operation check.
        if (!VerifyAsyncVISARead()) {
            //Asynchronous operation is not supported for a TEK GPIB object on the UNIX platform.
            if (Instrument.platform != Instrument.PC) {
                throw new TMException("Asynchronous operation is not supported for " +
                        platform + " " + vendor.toUpperCase() + " objects on the UNIX platform.");
            } else {
                throw new TMException("Asynchronous operation is not supported for " + platform + " " + vendor.toUpperCase() + " objects.");
            }
        } else if (pending == Instrument.WRITE) {
            throw new TMException("An asynchronous write is already in progress.");
        } else if (pending == Instrument.READ) {
            throw new TMException("An asynchronous read is already in progress.");
        }
    }


    /**
     * Fills  the supplied hardwareinfo with the data for all VISA platforms.
     * @param hwInfo Hardware info array
     * @param session The session
     * @return The hardwareinfo.
     */
    public Object ObjectHardwareInfo(Object hwInfo[], int session) {
        // hwInfo is filled in place and must hold at least six slots. Indexes 3 and 4 come from
        // the given session, and the same array is returned.
        hwInfo[3] = HardwareInfo(session, 3); // visa implementation
        hwInfo[4] = HardwareInfo(session, 4); // visa rev
        // The library version is read with session 0, not the given session. It must come back as
        // an Integer or the cast throws ClassCastException.
        hwInfo[5] = constructVersionString(((Integer) HardwareInfo(0, 5)).intValue());

        return hwInfo;
    }

    /** Constructs a version number (X.Y.Z) from an integer where X and Y take
     * 12 bits and Z takes 8 bits.
     * @param v The integer version
     * @return The version number
     */
    public static Double constructVersionString(int v) {
        // The int is widened to long before masking. Bits 20-31 give X, bits 8-19 give Y scaled by
        // 0.1, and bits 0-7 give Z scaled by 0.01. For 0x00200305 that is 2 + 0.3 + 0.05 = 2.35.
        return new Double((double) ((v & 0xFFF00000L) >> 20) +
                0.1 * ((double) ((v & 0x000FFF00L) >> 8)) +
                0.01 * ((double) (v & 0x000000FFL)));
    }

    /**
     * Iterates over the list of known visa adaptors and tests each one for validity.
     * Returns an array of strings with the valid adaptor info.
     * @param installDir The install directory for the current session
     * @return The list of valid adaptor info
     */
    public static String[] findValidAdaptors(String installDir)
        throws Exception {

        // There are three slots, one per vendor probed below. The probe order Agilent, NI, TEK
        // fixes both the result order and the indexes 0, 1 and 2 used in visaAdaptors and
        // visaName.
        String[] validAdaptorInfo = new String[3];
        int nextEntry = 0;

        // A missing install directory returns null, while a directory where no library loads
        // returns an empty array. Callers must handle both.
        if (!new File(installDir).exists()) return null;

        String lib = Instrument.extension();

        // Check Agilent
        try {
            // The constructor loads the library and checks its vendor. Any Exception or
            // UnsatisfiedLinkError just leaves this vendor out, so one failing library never stops
            // the others being probed.
            new VisaAGILENT(installDir + Instrument.FILESEP + visaAdaptors[0] + lib);
            validAdaptorInfo[nextEntry++] = visaName[0];
        }
        catch (Exception e) {}
        catch ( UnsatisfiedLinkError u) {}

        // Check NI
        try {
            new VisaNI(installDir + Instrument.FILESEP + visaAdaptors[1] +  lib);
            validAdaptorInfo[nextEntry++] = visaName[1];
        }
        catch (Exception e) {}
        catch ( UnsatisfiedLinkError u) {}

        // Check TEK
        try {
            new VisaTEK(installDir + Instrument.FILESEP + visaAdaptors[2] + lib);
            validAdaptorInfo[nextEntry++] = visaName[2];
        }
        catch (Exception e) {}
        catch ( UnsatisfiedLinkError u) {}

        // Trim down array to only contain valid vendors
        String[] ret = new String[nextEntry];
        // Only the first nextEntry slots were filled, so the copy drops the trailing nulls.
        System.arraycopy(validAdaptorInfo,0,ret,0,nextEntry);
        return ret;
    }

    /**
     * Gets the status byte for the supplied session.
     * @param session The session
     * @param readMode The read blocking mode: 0 for non-blocking, otherwise blocking
     * @param poll The poll timeout in seconds. This doesnt always
     * give the exact time out.  Keep this in mind when setting smaller values.
     * @return The status byte
     * @throws TMException error
     */
    public char spoll(int session, int readMode, double poll) throws TMException {

        char statusByte = 0;

        // readMode 0 polls once and returns whatever SPoll gave.
        if (readMode == 0) {
            statusByte = SPoll(session);
            if (statusByte < 0) {
                Instrument.displayError("GPIB: " + TranslateErrorCode(session, statusByte));
            }
            return statusByte;
        }  else { // blocking
            // we have a complicated Java timeout scheme
            long start = Instrument.currentNanoTicTime();
            // Blocking mode polls repeatedly until a status byte with bit 0x20 set arrives or the
            // poll time elapses. Time is checked only between polls, so one slow SPoll can overrun
            // it. On timeout the last byte read is returned.
            while(!Instrument.nanoTicTimeout(start, poll)) {
                statusByte = SPoll(session);
                if (statusByte < 0) {
                    Instrument.displayError("GPIB: " + TranslateErrorCode(session, statusByte));
                }
                else if ( (statusByte & 0x20) == 0x20 ) {
                    return statusByte;
                }
            }
        }
        return statusByte;
    }

    /**
     * This method returns an array containing the information required to
     * contruct a VISA Instrument Object for the supplied vendor. The
     * entries are:
     *
     *              AdaptorDllName: S a character string identifying the dll.
     *<htmlonly><br></htmlonly> AdaptorDllVersion: S a character string identifying the dll version.
     *<htmlonly><br></htmlonly> AdaptorName: S The common name of this adaptor; 'visa'.
     *<htmlonly><br></htmlonly>AvailableBoard: S A cell array of strings indicating the boards of the
     *<htmlonly> <i>interface</i></htmlonly> type this VISA implementation knows about that are not in use.
     *<htmlonly><br></htmlonly>AvailableInfo: S A array containing numbers identifying available connections for
     *<htmlonly> <i>interface</i></htmlonly>
     *<htmlonly><br></htmlonly>ConstructorInfo: S A string containing the arguments for the adaptor to connect to this device.
     *<htmlonly><br></htmlonly>Vendor: S A string identifying the VISA vendor.
     * @param dllName The name of the adaptor dll.
     * @param vendor The vendor to use in the constructor command.
     * @return The hardware info
     */
    public Object[] hardwareInfo(String dllName, String vendor) {
        // Default object is from the parent class.
        Object[] hardwareInfo = hardwareInfoOnAdaptorAndVendor(dllName, vendor);
        // Result slots filled here: 3 holds VXI numbers, 4 serial ports not in use, 5 GPIB board
        // numbers, 6 constructor commands and 7 all serial ports.
        double[] available = null;

        // Number of resources found per interface type.
        int numSerial = 0;
        int numGPIB = 0;
        int numPXI = 0;
        int numVXI = 0;
        int numGPIBVXI = 0;

        Object[] asrl = null, GPIB = null, PXI = null, VXI = null, GPIBVXI = null;

        // we first find all supported resources, to work with
        Object[] objs = Find("?*INSTR");

        // If Find returns null, every count stays 0. Slot 5 then keeps the null from
        // hardwareInfoOnAdaptorAndVendor, slot 3 gets null, and slots 4 and 7 get empty strings.
        if (objs != null) {

            if (objs.length != 0) {

                // Each bucket is sized to the full resource list, so it can never overflow. Its
                // count says how many leading entries are valid.
                asrl = new Object[objs.length];
                for (int i = 0; i < objs.length; i++) {
                    if (((String) objs[i]).startsWith("ASRL")) {
                        asrl[numSerial++] = objs[i];
                    }
                }

                GPIB = new Object[objs.length];
                for (int i = 0; i < objs.length; i++) {
                    String resource = (String) objs[i];
                    // The "GPIB-" exclusion keeps GPIB-VXI resources out of the GPIB list; they
                    // are collected separately below.
                    if (resource.startsWith("GPIB") &&
                        !resource.startsWith("GPIB-")) {
                        GPIB[numGPIB++] = objs[i];

                    }
                }
                available = parseAvailableGPIBHardware(GPIB, numGPIB);
                hardwareInfo[5] = available;
                // PXI Chassis id
                PXI = new Object[objs.length];
                for (int i = 0; i < objs.length; i++) {
                    if (((String) objs[i]).startsWith("PXI")) {
                        PXI[numPXI++] = objs[i];
                    }
                }

                // VXI instrument id
                VXI = new Object[objs.length];
                for (int i = 0; i < objs.length; i++) {
                    if (((String) objs[i]).startsWith("VXI")) {
                        VXI[numVXI++] = objs[i];
                    }
                }
                GPIBVXI = new Object[objs.length];
                for (int i = 0; i < objs.length; i++) {
                    if (((String) objs[i]).startsWith("GPIB-VXI")) {
                        GPIBVXI[numGPIBVXI++] = objs[i];
                    }
                }
            }
        }
        // VXI and GPIB-VXI numbers are merged into one sorted list without duplicates. It is null
        // when neither kind was found.
        available = parseAvailableVXIHardware(VXI, numVXI, GPIBVXI, numGPIBVXI);
        hardwareInfo[3] = available;

        // Both serial slots hold "" rather than an empty array when no ASRL resource was found.
        if (numSerial == 0) {
            hardwareInfo[4] = "";
            hardwareInfo[7] = "";
        } else {
            hardwareInfo[7] = parseAvailableSerialHardware(asrl, numSerial);
            hardwareInfo[4] = findSerialNotInUse((String[])hardwareInfo[7]);
        }

        // This builds one command per resource of every kind, not only the kinds parsed above. It
        // is null when Find returned null.
        hardwareInfo[6] = createConstructorCommand(vendor, objs);

        objs = null;
        return hardwareInfo;
    }

    // Fills the entries common to all interface types.
    public Object[] hardwareInfoOnAdaptorAndVendor(String dllName, String vendor) {
        // There are eleven slots. This fills 0, 1, 2, 8, 9 and 10 and leaves 3 to 7 null for the
        // interface-specific callers.
        Object[] hardwareInfo = new Object[11];
        hardwareInfo[0] = dllName;
        hardwareInfo[1] = Instrument.jarVersion();
        hardwareInfo[2] = vendor.toUpperCase();

        // Attributes 3 and 4 and the version at 5 are read with session 0, so they do not depend
        // on any open session.
        hardwareInfo[8] = HardwareInfo(0, 3);
        hardwareInfo[9] = HardwareInfo(0, 4);
        // The version must come back as an Integer or the cast throws ClassCastException.
        hardwareInfo[10] = constructVersionString(((Integer) HardwareInfo(0, 5)).intValue());
        return hardwareInfo;
    }

    /**
     * Transforms the list of available gpib addresses into a format
     * suitable for javacallback.
     */
    private double[] parseAvailableGPIBHardware(Object[] hwinfo, int sz) {
        // Returns null, not an empty array, when nothing was found.
        if (sz == 0) return null;
        int i, ind;
        double[] d;
        String str = null;
        int[] GPIBBoards = new int[sz];
        ind = 0;
        for (i = 0; i < sz; i++) {
            str = (String) hwinfo[i];
            // The number between the four-character "GPIB" prefix and the first "::" is the board,
            // so "GPIB0::12::INSTR" gives 0. Several instruments on one board therefore collapse
            // to one entry. An entry without "::", or with non-digits there, throws.
            GPIBBoards[i] = Integer.valueOf(str.substring(4, str.indexOf("::"))).intValue();
        }
        d = unique(GPIBBoards);

        return d;
    }

    private double[] parseAvailableVXIHardware(Object[] VXI, int numVXI, Object[] GPIBVXI, int numGPIBVXI) {
        // Either list may be null as long as its count is 0. Only the first numVXI and numGPIBVXI
        // entries are read.
        if ((numVXI + numGPIBVXI) == 0) return null;
        int i, ind, start;
        double[] d;
        String str = null;
        int[] VXIBoards = new int[numVXI + numGPIBVXI];
        ind = 0;
        for (i = 0; i < numVXI; i++) {
            str = (String) VXI[i];
            start = str.indexOf("::");
            // Skips the three-character "VXI" prefix: "VXI0::1::INSTR" gives 0.
            VXIBoards[ind++] = Integer.valueOf(str.substring(3,start)).intValue();
        }
        for (i = 0; i < numGPIBVXI; i++) {
            str = (String) GPIBVXI[i];
            start = str.indexOf("::");
            // Skips the eight-character "GPIB-VXI" prefix: "GPIB-VXI2::8::INSTR" gives 2.
            VXIBoards[ind++] = Integer.valueOf(str.substring(8,start)).intValue();
        }
        d = unique(VXIBoards);

        return d;
    }


    private double[] parseAvailablePXIHardware(Object[] hwinfo, int sz) {
        if (sz == 0) return null;
        int i, ind;
        double[] d;
        String str = null;
        int[] PXIChassis = new int[sz];
        ind = 0;
        for (i = 0; i < sz; i++) {
            int first = 0;
            int last = 0;
            str = (String) hwinfo[i];

            first = str.indexOf("::");
            last = str.lastIndexOf("::");

            // Takes the text between the first and last "::", so each entry needs at least two
            // separators: "PXI0::3::BACKPLANE" gives 3. With only one separator, first equals last
            // and substring throws.
            PXIChassis[ind++] = Integer.valueOf(str.substring(first+2,last)).intValue();
        }
        d = unique(PXIChassis);

        return d;
    }

    private String[] parseAvailableSerialHardware(Object[] hwinfo, int sz) {

        String str = null;

        String[] ret = new String[sz];
        for (int i = 0; i < sz; i++) {
            str = (String) hwinfo[i];
            // Keeps the text before the first "::", so "ASRL1::INSTR" gives "ASRL1". An entry
            // without "::" throws.
            ret[i] = str.substring(0, str.indexOf("::"));
        }
        return ret;
    }

    private String[] parseAvailableGenericHardware(Object[] hwinfo, int sz) {
        String str = null;

        // With sz 0 a null hwinfo is never read, so an empty array comes back instead of null.
        String[] ret = new String[sz];
        for (int i = 0; i < sz; i++) {
            str = (String) hwinfo[i];
            ret[i] = str.substring(0, str.indexOf("::"));
        }
        return ret;
    }

    /**
     * From the list of possible serial hardware info, find those ports that are
     * not currently in use from this jvm, and return the rest in a cell array.
     * @param serialInfo List of possible serial adaptors.
     * @return cell array of object strings.
     */
    private String[] findSerialNotInUse(String[] serialInfo) {

        int ind = 0;
        // Order is kept. Names reported in use by SerialVisa.isInUse are dropped, and the rest are
        // compacted into an array of exact length.
        String[] notInUse = new String[serialInfo.length];

        for (int i = 0; i < serialInfo.length; i++) {
            if (! SerialVisa.isInUse(serialInfo[i]) ) {
                notInUse[ind++] = serialInfo[i];
            }
        }

        String[] ret = new String[ind];
        for (int i = 0; i < ind; i++) {
            ret[i] = notInUse[i];
        }

        notInUse = null;
        return ret;
    }

    private String[] createConstructorCommand(String vendor, Object[] info) {
        // Null input gives null, and an empty array gives an empty array.
        if (info == null) {
            return null;
        }
        int i = 0;
        String[] cmds = new String[info.length];

        for (i = 0; i < info.length; i++) {
            // Vendor "ni" and resource "GPIB0::1::INSTR" give visa('ni', 'GPIB0::1::INSTR'); both
            // values are inserted verbatim.
            cmds[i] = "visa('" + vendor + "', '" + info[i] + "');";
        }
        return cmds;
    }

    private static double[] unique(int[] x) {

        // Returns the distinct values in ascending order as doubles, so {3, 1, 3} gives {1.0,
        // 3.0}. An empty input gives an empty array.
        double[] ret = null;
        int i;
        int max = 0;
        for (i = 0; i < x.length; i++) {
            if (x[i] > max ) max = x[i];
        }

        // The presence table is sized by the largest value. All values must therefore be
        // non-negative, and memory grows with the largest value rather than the input length.
        int[] a = new int[max+1];
        int numunique = 0;

        for (i = 0; i < x.length; i++) {
            if (a[x[i]] == 0) {
                a[x[i]] = 1;
                numunique++;
            }
        }
        ret = new double[numunique];
        int z = 0;
        for (i = 0; i < a.length; i++) {
            if (a[i] != 0) {
                ret[z++] = i;
            }
        }
        a = null;
        return ret;
    }


    /**
     * This method is used to retrieve a list of VISA's and their capabilities
     * for connection over the generic interface. The returned structure
     * has the following format:
     *
     *              AdaptorDllName: S a character string identifying the dll.
     *<htmlonly><br></htmlonly> AdaptorDllVersion: S a character string identifying the dll version.
     *<htmlonly><br></htmlonly> AdaptorName: S The common name of this adaptor; 'gpib', 'vxi' or 'rs232'.
     *<htmlonly><br></htmlonly>AvailableGeneric: S A array of strings indicating the Generic VISA implementation
     *<htmlonly><br></htmlonly> Vendor: S A character string identifying the VISA matlabVendor.
     *
     * @param dllName The name of the adaptor dll
     * @param matlabVendor the vendor to use in the constructor command
     * @return An array containing the results
     */
    public Object[] hardwareInfoOnGeneric(String dllName, String matlabVendor) {
        // Default object from the parent class.
        Object[] hardwareInfo = hardwareInfoOnAdaptorAndVendor(dllName, matlabVendor);

        // Slot 5 gets the names before the first "::" and slot 6 the constructor commands. When
        // FindGeneric returns null, slot 5 is an empty array while slot 6 is null.
        Object[] objs = null;
        String[] available;
        int numGeneric = 0;

        objs = FindGeneric();
        if (objs != null) {
            numGeneric = objs.length;
        }

        available = parseAvailableGenericHardware(objs, numGeneric);

        hardwareInfo[5] = available;
        hardwareInfo[6] = createConstructorCommand(matlabVendor, objs);

        available = null;
        objs = null;
        return hardwareInfo;
    }


    /**
     * This method is used to retrieve a list of VISA's and their capabilities
     * for connection over the GPIB. The returned structure
     * has the following format:
     *
     *<htmlonly><br></htmlonly>AdaptorName: S The common name of this adaptor; see visaconstructor.m
     *<htmlonly><br></htmlonly>AdaptorType: S A number matching the type of VISA implementation.(NI,TEK, etc)
     *<htmlonly><br></htmlonly>BoardIndex: a number identifying the board.
     *<htmlonly><br></htmlonly>BusName: is the pseudonym for "GPIB".
     *<htmlonly><br></htmlonly>BusNumber: a number identifying the unit.
     *<htmlonly><br></htmlonly>BusType: the value 2 (for GPIB).
     *<htmlonly><br></htmlonly>VISABoard:   the cell array of strings of the 'boards' of the GPIB type this
     * VISA implementation knows about that are not in use.
     *<htmlonly><br></htmlonly>VISABoardInfo:    the array containing numbers identifying available GPIB
     * connections. For example, if 1 and 3 are available then [1 3].
     *<htmlonly><br></htmlonly>VISAConstructorInfo: the cell array of strings containing the arguments
     * for the adaptor to connect to this device. (Instc).
     *<htmlonly><br></htmlonly>VISAName: the string identifying the VISA vendor.
     *<htmlonly><br></htmlonly>VISAVendor: a number matching the type of VISA implementation.(NI,TEK, etc)
     *
     * @param dllName The name of the adaptor dll
     * @param matlabVendor the vendor to use in the constructor command
     * @return An array containing the results
     */
    public Object[] hardwareInfoOnGPIB(String dllName, String matlabVendor) {
        // Default object from the parent class.
        Object[] hardwareInfo = hardwareInfoOnAdaptorAndVendor(dllName, matlabVendor);

        Object[] objs = null;
        double[] available;
        int numGPIB = 0;

        // Slot 5 gets the GPIB board numbers, or null when nothing is found.
        objs = FindGPIB();

        if (objs != null) {
            numGPIB = objs.length;
        }

        available = parseAvailableGPIBHardware(objs, numGPIB);

        hardwareInfo[5] = available;
        hardwareInfo[6]= createConstructorCommand(matlabVendor, objs);
        available = null;
        objs = null;
        return hardwareInfo;
    }

    /**
     * This method is used to retrieve a list of VISAs and their capabilities
     * for connection over the PXI. The returned structure
     * has the following format:
     *
     *<htmlonly><br></htmlonly>AdaptorName: S The common name of this adaptor; see visaconstructor.m
     *<htmlonly><br></htmlonly>AdaptorType: S A number matching the type of VISA implementation.(NI,TEK, etc)
     *<htmlonly><br></htmlonly>BoardIndex: a number identifying the board.
     *<htmlonly><br></htmlonly>BusName: is the pseudonym for "PXI".
     *<htmlonly><br></htmlonly>BusNumber: a number identifying the unit.
     *<htmlonly><br></htmlonly>BusType: the value 8 (for PXI)
     *<htmlonly><br></htmlonly>PXIChassis:  an array containing the chassis-id for the available PXI resources.
     *<htmlonly><br></htmlonly>VISAConstructorInfo: the cell array of strings containing the arguments
     *for the adaptor to connect to this device.(Instc).
     *<htmlonly><br></htmlonly>VISAName: the string identifying the VISA vendor.
     *<htmlonly><br></htmlonly>VISAVendor: a number matching the type of VISA implementation.(NI,TEK, etc)
     *
     * @param dllName The name of the adaptor dll
     * @param matlabVendor the vendor to use in the constructor command
     * @return An array containing the results
     */
    public Object[] hardwareInfoOnPXI(String dllName, String matlabVendor) {

        // Default object is from the parent class.
        Object[] hardwareInfo = hardwareInfoOnAdaptorAndVendor(dllName, matlabVendor);

        Object[] objs = null;
        double[] available;
        int numPXI = 0;

        // Two separate searches are made. Constructor commands come from FindPXI, and chassis
        // numbers for slot 3 come from FindPXIBackplane. A null backplane result, as from
        // VisaAGILENT, leaves slot 3 null while commands can still be filled.
        objs = FindPXI() ;

        Object[] objs2 = FindPXIBackplane() ;

        if (objs2 != null) {
            numPXI = objs2.length;
        }

        available = parseAvailablePXIHardware(objs2, numPXI);
        hardwareInfo[3] = available;


        hardwareInfo[6] = createConstructorCommand(matlabVendor, objs);

        available = null;
        objs = null;
        objs2 = null;
        return hardwareInfo;
    }


    /**
     * This method is used to retrieve a list of VISAs and their capabilities
     * for connection over the VXI. The returned structure
     * has the following format:
     *
     *<htmlonly><br></htmlonly>AdaptorName: S The common name of this adaptor; see visaconstructor.m
     *<htmlonly><br></htmlonly>AdaptorType: S A number matching the type of VISA implementation.(NI,TEK, etc)
     *<htmlonly><br></htmlonly>BoardIndex: a number identifying the board.
     *<htmlonly><br></htmlonly>BusName: is the pseudonym for "VXI".
     *<htmlonly><br></htmlonly>BusNumber: a number identifying the unit.
     *<htmlonly><br></htmlonly>BusType: the value 10 (for VXI)
     *<htmlonly><br></htmlonly>VISABoard: the cell array of strings indicating the 'boards' of the VXI type this
     * VISA implementation knows about that are not in use.
     *<htmlonly><br></htmlonly>VISABoardInfo: the array containing numbers identifying available VXI connections. For example, if 1 and 3 are available then [1 3].
     *<htmlonly><br></htmlonly>VISAConstructorInfo: the cell array of strings containing the arguments for the adaptor to connect to this device.
     *<htmlonly><br></htmlonly> VISAName: the string identifying the VISA vendor.
     *<htmlonly><br></htmlonly>VISAVendor: a number matching the type of VISA implementation.(NI,TEK, etc)
     *
     * @param dllName The name of the adaptor dll
     * @param matlabVendor the vendor to use in the constructor command
     * @return An array containing the results
     */
    public Object[] hardwareInfoOnVXI(String dllName, String matlabVendor) {
        // Default object is from the parent class.
        Object[] hardwareInfo = hardwareInfoOnAdaptorAndVendor(dllName, matlabVendor);

        Object[] objs = null;
        double[] available;
        int numVXI = 0;

        objs = FindVXI() ;

        if (objs != null) {
            numVXI = objs.length;
        }

        // Only the VXI list is passed; the GPIB-VXI side is empty.
        available = parseAvailableVXIHardware(objs, numVXI, null, 0);
        hardwareInfo[3] = available;

        hardwareInfo[6] = createConstructorCommand(matlabVendor, objs);

        available = null;
        objs = null;
        return hardwareInfo;
    }

    /**
     * This method is used to retrieve a list of VISAs and their capabilities
     * for connection over the GPIB-VXI. The returned structure
     * has the following format:
     *
     *<htmlonly><br></htmlonly>AdaptorName: S The common name of this adaptor; see visaconstructor.m
     *<htmlonly><br></htmlonly>AdaptorType: S A number matching the type of VISA implementation.(NI,TEK, etc)
     *<htmlonly><br></htmlonly>BoardIndex: a number identifying the board.
     *<htmlonly><br></htmlonly>BusName: is the pseudonym for "GPIB".
     *<htmlonly><br></htmlonly>BusNumber: a number identifying the unit.
     *<htmlonly><br></htmlonly>BusType: the value 2 (for GPIB).
     *<htmlonly><br></htmlonly>VISABoard: the cell array of strings indicating the 'boards' of the GPIB type this
     * VISA implementation knows about that are not in use.
     *<htmlonly><br></htmlonly>VISABoardInfo: the array containing numbers identifying available GPIB connections. For example, if 1 and 3 are available then [1 3].
     *<htmlonly><br></htmlonly>VISAConstructorInfo: the cell array of strings containing the arguments for the adaptor to connect to this device.
     *<htmlonly><br></htmlonly> VISAName: the string identifying the VISA vendor.
     *<htmlonly><br></htmlonly>VISAVendor: a number matching the type of VISA implementation.(NI,TEK, etc)
     *
     * @param dllName The name of the adaptor dll
     * @param matlabVendor the vendor to use in the constructor command
     * @return An array containing the results
     */
    public Object[] hardwareInfoOnGPIBVXI(String dllName, String matlabVendor) {
        // Default object is from the parent class.
        Object[] hardwareInfo = hardwareInfoOnAdaptorAndVendor(dllName, matlabVendor);

        Object[] objs = null;
        double[] available;
        int numGPIBVXI = 0;

        objs = FindGPIBVXI() ;

        if (objs != null) {
            numGPIBVXI = objs.length;
        }

        // Only the GPIB-VXI list is passed, so the eight-character prefix rule applies to every
        // entry.
        available = parseAvailableVXIHardware(null, 0, objs, numGPIBVXI);

        hardwareInfo[3] = available;

        hardwareInfo[6] = createConstructorCommand(matlabVendor, objs);

        available = null;
        objs = null;
        return hardwareInfo;
    }


    /** This method is used to retrieve a list of VISAs and their capabilities
     * for connection over the serial interface. The serial ports found are
     * stored at index 7, those not in use at index 4 and the constructor
     * commands at index 6.
     *
     * @param dllName The name of the adaptor dll
     * @param matlabVendor the vendor to use in the constructor command
     * @return An array containing the results
     */
    public Object[] hardwareInfoOnSerial(String dllName, String matlabVendor) {

        Object[] hardwareInfo = hardwareInfoOnAdaptorAndVendor(dllName, matlabVendor);

        Object[] objs = null;
        String[] available;

        objs = FindSerial();

        // This follows the same convention as hardwareInfo: "" in slots 4 and 7 when nothing is
        // found, and slot 6 then null.
        if (objs == null) {
            hardwareInfo[4] = "";
            hardwareInfo[7] = "";
        }
        else {
            // grab info from hw info
            available = parseAvailableSerialHardware(objs, objs.length);
            hardwareInfo[7] = available;
            // check to see if in use.
            hardwareInfo[4] = findSerialNotInUse((String[])hardwareInfo[7]);
        }
        hardwareInfo[6] = createConstructorCommand(matlabVendor, objs);
        return hardwareInfo;
    }


    /**
     * Returns an array of structures indicating the found objs for various
     * interface types, GPIB, PXI etc
     */
    public Object[] hardwareInfoOn(String dllName, String matlabVendor, String id) {
        // Default object is from the parent class.
        Object[] hardwareInfo = hardwareInfoOnAdaptorAndVendor(dllName, matlabVendor);

        Object[] objs = null;

        // id is prefixed to the search pattern, so "TCPIP" searches "TCPIP::?*INSTR". Only slot 6
        // is added to the common entries.
        objs = Find(id+"::?*INSTR");
        hardwareInfo[6] = createConstructorCommand(matlabVendor, objs);

        // For "RSIB" the text in slot 9 is extended. It must be a String or the cast throws.
        if (id.equals("RSIB")){
            hardwareInfo[9] = (String) hardwareInfo[9] + " with "+ id + " passport";
        }
        return hardwareInfo;
    }


    /**    Fill the child instrument object with valid vendor/adaptor information.
     *See the subclasses for implementation specific details.  Again, we split up what
     *is handled here, and what is handled in the subclasses because the two need to be in sync.
     *However, we would like only one place (here) to have to be changed
     *when new adaptors/vendors are added.
     *
     * @param io The object (must be an instrument.)
     * @param vendor The vendor.
     * @return The result of the creation.
     *
     * This method is implemented by a native method.
     */
     public abstract int[] Create(Instrument io, String vendor);


     /**
      * This method takese a visa session and closes it and releases the
      * required reservedLocks that go with the session.
      * @param vi The VISA session
      * @return The status of the close, 0 on success
      * This method is implemented by a native method.
      */

      public abstract int Close(int vi, int cachedIOLocks);

      /**
       * Clears buffers for the supplied session.
       * @param vi The visa session
       * @return The visa error code
       */

       public abstract int Clear(int vi);

       /**
        * Sets a property on the supplied VISA session.
        * @param vi The session
        * @param attribute the required value/property to set.
        * @param val The value to set
        * @return The error code, 0 on success
        */

        public abstract int Set(int vi, int attribute, int val);

        /** Sets the event mechanism to use on the supplied callback object
         * @param io The instrument has the pending callback info.
         * @param inQueueSize The input buffer size.
         * @param vi The VISA session
         * @param triggerChar The termination char.
         * @return The VISA event mechanism to use
         * This method is implemented by a native method.
         */

         public abstract int EnableAction(Instrument io, int inQueueSize,
                 int vi, int triggerChar);


         /** Gets the requested property from a VISA session
          * @param vi The VISA session
          * @param attribute The required attribute.
          * @return The supplied attribute
          * This method is implemented by a native method.
          */

         public abstract int Get(int vi, int attribute);

         /** Gets the string value of the requested property from a VISA session
          * @param vi The VISA session
          * @param property The required property.
          * @return The string value of the property
          */

         public abstract String GetStringProp(int vi, int property);

         /** Gets the vendor for this particular VISA implementation.
          * @return One of  agilent(1),ni(2), tek(3) or unknown (4)
          * This method is implemented by a native method.
          */
         public abstract int GetVendor();

         /** Takes a string command and sends it to the open session.
          * @param vi The VISA session
          * @param str The pre-processed string.
          * @param bytesToWrite The number of bytes in the string.
          * @return The visa error code.
          * This method is implemented by a native method.
          */

         public abstract int Write(int vi, String str, int bytesToWrite);

          /**Sends a block of bytes to the session.
           * @param vi The session
           * @param bytes The byte array
           * @param numToWrite The number of bytes to send.
           * @return The visa error code.
           * This method is implemented by a native method.
           */

          public abstract int WriteBinaryByte(int vi, byte[] bytes, int numToWrite);

          /** Sends a block of shorts to the session.
           * @param vi The session
           * @param shorts The short array
           * @param numToWrite The number of shorts to send.
           * @return The visa error code.
           * This method is implemented by a native method.
           */

           public abstract int WriteBinaryShort(int vi, short[] shorts, int numToWrite);

           /** Sends a block of ints to the session.
           * @param vi The session
           * @param ints The int array
           * @param numToWrite The number of ints to send.
           * @return The visa error code.
           * This method is implemented by a native method.
           */

           public abstract int WriteBinaryInt(int vi, int[] ints, int numToWrite);

            /** Sends a block of floats to the session.
           * @param vi The session
           * @param floats The float array
           * @param numToWrite The number of floats to send.
           * @return The visa error code.
           * This method is implemented by a native method.
           */

           public abstract int WriteBinaryFloat(int vi, float[] floats, int numToWrite);

           /** Sends a block of doubles to the session.
            * @param vi The session
            * @param doubles The double array
            * @param numToWrite The number of doubles to send.
            * @return The visa error code.
            * This method is implemented by a native method.
            */

            public abstract int WriteBinaryDouble(int vi, double[] doubles, int numToWrite);

            /** Sends a block of chars to the session.
             * @param vi The session
             * @param chars The char array
             * @param numToWrite The number of chars to send.
             * @return The visa error code.
             * This method is implemented by a native method.
             */

             public abstract int WriteBinaryChar(int vi, char[] chars, int numToWrite);

           /** Reads in a block of bytes from the session
            * @param vi The session
            * @param bytesToRead The number of bytes to read
            * @return A 2 element object array
            * <ul>
            * <li>First element is the number of Bytes (or errorcode)
            * <li>Second element is a byte array containing the read values.
            * </ul>
            * This method is implemented by a native method.
            */

            public abstract Object[] Read(int vi, int bytesToRead);

            /** Reads in a block of bytes from the session
            * @param vi The session
            * @param bytesToRead The number of bytes to read
            * @param bytesize The element size
            * @return A 2 element object array
            * <ul>
            * <li>First element is the number of Bytes (or errorcode)
            * <li>Second element is a byte array containing the read values.
            * </ul>
            * This method is implemented by a native method.
            */

            public abstract Object[] ReadBinary(int vi, int bytesToRead,
                    int bytesize);

            /** Triggers a write from binary byte array.
             * @param vi The session
             * @param bytes The data to write.
             * @param bytesToRead The number of bytes to write.
             * @return VISA return code
             * This method is implemented by a native method.
             */

             public abstract int WriteBinaryByteAsync(int vi,
                    byte[] bytes, int bytesToRead);

             /** Initiates a read to a byte array
              * @param vi The session
              * @param bytesToRead The number of bytes to read
              * @return VISA return code
              * This method is implemented by a native method.
              */

              public abstract int ReadBinaryByteAsync(int vi, int bytesToRead);

             /** Returns the data read asynchronously
              * @param vi The session
              * @param bytesToRead The number of bytes to read
              * @return A byte array of the read bytes
              */

              public abstract byte[] GetAsyncReadData(int vi, int bytesToRead);

             /** StopAsync aborts a pending call to talk asynchronously to
              * the instrument.
              * @param vi The VISA session
              * @param bytesToRead For a read, the bytes to read.
              * For a write, the size of the buffer to write.
              * This method is implemented by a native method.
              */

              public abstract void StopAsync(int vi, int bytesToRead);

              /** Triggers the device to send data.
               * @param vi The session
               * @return The VISA code.
               * This method is implemented by a native method.
               */

               public abstract int Trigger(int vi);

              /** Used to find resources on the specified vendor DLL
               * @param pattern The pattern to search for
               * @return Object[] of found resources
               * This method is implemented by a native method.
               */

               public abstract Object[] Find(String pattern);


              /** Used to find generic resources on the specified vendor DLL
               * @return Object[] of found resources
               */

               public abstract Object[] FindGeneric();

              /** Used to find serial resources on the specified vendor DLL
               * @return Object[] of found resources
               * This method is implemented by a native method.
               */

               public abstract Object[] FindSerial();

              /** Used to find GPIB resources on the specified vendor DLL
               * @return Object[] of found resources
               * This method is implemented by a native method.
               */

               public abstract Object[] FindGPIB();


              /** Used to find PXI resources on the specified vendor DLL
               * @return Object[] of found resources
               * This method is implemented by a native method.
               */

               public abstract Object[] FindPXI();

              /** Used to find PXI backplane resources on the specified vendor DLL.  In addition
               * to FindPXI, this distinguishes the chassis ordinals.
               * @return Object[] of found resources
               */

               public abstract Object[] FindPXIBackplane();

              /** Used to find VXI resources on the specified vendor DLL
               * @return Object[] of found resources
               * This method is implemented by a native method.
               */


               public abstract Object[] FindVXI();

              /** Used to find GPIB VXI resources on the specified vendor DLL
               * @return Object[] of found resources
               * This method is implemented by a native method.
               */

               public abstract Object[] FindGPIBVXI();

              /** Get hardware info from the DLL.
               * @param vi The session
               * @param attribute The required property.
               * @return The Hardware info
               * This method is implemented by a native method.
               */

               public abstract Object HardwareInfo(int vi, int attribute);

              /** Gets the alias for the supplied resname
               * @param rsname The resourcename
               * @return The rsname's alias
               * This method is implemented by a native method.
               */

               public abstract Object[] GetAliasInfo(String rsname);

               /**
                * Source of the status byte for spoll in both modes.
                */
               public abstract char SPoll(int vi);

               /**
                * Builds every "VISA:" and "GPIB:" error message from a negative status.
                */
               public abstract String TranslateErrorCode(int vi, int viError);

               // Memory Access API functions
               public abstract int MemWriteByte(int vi, int space, byte[] bytes, long offset);

               public abstract int MemWriteShort(int vi, int space, short[] shorts, long offset);

               public abstract int MemWriteInt(int vi, int space, int[] ints, long offset);

               public abstract Object[] MemRead(int vi, int space, long offset,
                       int bytesize, int datum);

               public abstract long MapAddress(int vi, int mapSpace, long mapOffset, int mapSize);

               public abstract int UnMapAddress(int vi);

               public abstract void MemoryPokeByte(int vi, long virtualAddress , long offset, byte value);

               public abstract void MemoryPokeShort(int vi, long virtualAddress , long offset, short value);

               public abstract void MemoryPokeInt(int vi, long virtualAddress , long offset, int value);

               public abstract Object MemoryPeek(int vi, int bytesize,  long virtualAddress , long offset);


               // Question async properties.

               /** MATLAB will ask the VISA stuff before it performs the write
                * asynchronously. The question is:  does this VISA implementation
                * support asynchronous writes or not.
                *
                * @return true if the implementation supports asynchronous writes,
                * false otherwise.
                */

                public abstract boolean VerifyAsyncVISAWrite();

               /** MATLAB will ask the VISA stuff before it performs the read
                * asynchronously. The question is:  does this VISA implementation
                * support asynchronous reads or not.
                *
                * @return true if the implementation supports asynchronous reads,
                * false otherwise.
                */

                public abstract boolean VerifyAsyncVISARead();


}
