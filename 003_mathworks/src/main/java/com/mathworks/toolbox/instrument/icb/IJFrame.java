package com.mathworks.toolbox.instrument.icb;

/**
 * What the block-dialog panels share: the width of their short fields and the block parameters'
 * spelling of a flag.
 */
public class IJFrame {

    /** Columns of a short text field (numbers, addresses, indices). */
    public static int sSmallColumnWidth = 6;

    /** A flag as a block parameter stores it: "on" or "off" (read back by comparing with "on"). */
    public static String booleanToString(boolean value) {
        return value ? "on" : "off";
    }
}
