package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.testmeas.util.TMException;

/**
 * Converts terminator and EOS character values, as the host passes them (an ASCII name such as
 * "LF", a single character, or a number), into character codes, and codes back into names.
 */
public final class ASCIITableConverter {

    /** The names of the control characters 0 to 31. */
    private static final String[] NAMES = {"NUL", "SOH", "STX", "ETX", "EOT", "ENQ", "ACK", "BEL", "BS", "HT",
        "LF", "VT", "FF", "CR", "SO", "SI", "DLE", "DC1", "DC2", "DC3", "DC4", "NAK", "SYN", "ETB", "CAN", "EM",
        "SUB", "ESC", "FS", "GS", "RS", "US"};

    private static final int DEL = 127;

    private ASCIITableConverter() {
    }

    /**
     * The terminator's character codes: one code from 0 to 127, or (when pairs are allowed) the two
     * codes of "CR/LF" or "LF/CR".
     */
    public static int[] convertTerminatorObjectToInt(MLArrayRef terminator, boolean pairs) throws TMException {
        Object value = terminator.getData();
        if (value instanceof char[]) {
            value = new String((char[]) value);
        }
        if (pairs && value instanceof String) {
            if (((String) value).equalsIgnoreCase("CR/LF")) {
                return new int[] {13, 10};
            }
            if (((String) value).equalsIgnoreCase("LF/CR")) {
                return new int[] {10, 13};
            }
        }
        int code = toCode(value, DEL);
        if (code < 0) {
            throw new TMException("Terminator must be an ASCII character name or a value between 0 and 127"
                + (pairs ? ", or 'CR/LF' or 'LF/CR'." : "."));
        }
        return new int[] {code};
    }

    /** The EOS character's code, from 0 to 255. */
    public static int convertEOSObjectToInt(Object eos) throws TMException {
        int code = toCode(eos, 255);
        if (code < 0) {
            throw new TMException("EOSCharCode must be an ASCII character name or a value between 0 and 255.");
        }
        return code;
    }

    /** The name of a code: its control name (LF, CR, ..., DEL), else the character. */
    public static String toName(int code) {
        if (code < NAMES.length) {
            return NAMES[code];
        }
        return code == DEL ? "DEL" : String.valueOf((char) code);
    }

    /** The code value names (a name, one character or a number up to max), or -1. */
    private static int toCode(Object value, int max) {
        if (value instanceof char[]) {
            value = new String((char[]) value);
        }
        if (value instanceof double[] && ((double[]) value).length == 1) {
            value = ((double[]) value)[0];
        }
        if (value instanceof String) {
            String s = (String) value;
            for (int i = 0; i < NAMES.length; i++) {
                if (NAMES[i].equalsIgnoreCase(s)) {
                    return i;
                }
            }
            if (s.equalsIgnoreCase("DEL")) {
                return DEL;
            }
            return s.length() == 1 && s.charAt(0) <= max ? s.charAt(0) : -1;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d >= 0 && d <= max && d == Math.floor(d) ? (int) d : -1;
        }
        return -1;
    }
}
