package com.mathworks.toolbox.instrument;

/**
 * The GPIB board vendors and VISA vendors the toolbox knows, with the native adaptor library of each.
 * The arrays of one kind are parallel: an adaptor, its vendor and its name share an index.
 */
public final class AdaptorInfo {

    /** GPIB adaptor libraries (file names without the platform's extension). */
    public static final String[] GPIB_ADAPTORS = {
        "agilentgpib", "cecgpib", "contecgpib", "icsgpib", "iotechgpib", "keithleygpib", "mccgpib", "nigpib"};

    /** GPIB vendor names, as the user gives them. */
    public static final String[] GPIB_VENDORS = {
        "agilent", "cec", "contec", "ics", "iotech", "keithley", "mcc", "ni"};

    /** GPIB vendor names as a dialog shows them. */
    public static final String[] GPIB_NAMES = {
        "Agilent Technologies", "Capital Equipment Corp.", "CONTEC", "ICS Electronics", "IOTech",
        "Keithley", "Measurement Computing", "National Instruments"};

    /** Whether the vendor's library goes through the shared GPIB-32 library, so that only some are tested. */
    public static final boolean[] GPIB_32_IMPACT = {false, true, false, true, false, true, true, true};

    /** VISA adaptor libraries, in the order agilent, ni, tek. */
    public static final String[] VISA_ADAPTORS = {"agilentvisa", "nivisa", "tekvisa"};

    /** VISA vendor names, in the order agilent, ni, tek. */
    public static final String[] VISA_VENDORS = {"agilent", "ni", "tek"};

    private AdaptorInfo() {
    }

    /** The index of value in list, or -1. */
    public static int indexOf(String[] list, String value) {
        for (int i = 0; i < list.length; i++) {
            if (list[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
