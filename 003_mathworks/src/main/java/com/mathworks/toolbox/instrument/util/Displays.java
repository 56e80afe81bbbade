package com.mathworks.toolbox.instrument.util;

import com.mathworks.toolbox.instrument.Instrument;

/**
 * Texts the instrument objects display: the display of a deleted object, and the settable
 * properties every object has (what set(OBJ) lists before the object's own).
 */
public final class Displays {

    private static final String NL = Instrument.LINESEP;

    private static final String CALLBACK = ": string -or- function handle -or- cell array";

    private Displays() {
    }

    public static String invalidDisplay() {
        return NL + "   Invalid instrument object." + NL
            + "   This object should be removed from your workspace with CLEAR." + NL;
    }

    /** The settable base properties, BytesAvailableFcnMode ending on the EOS character. */
    public static String getSetDisplay() {
        return getSetDisplay("eosCharCode");
    }

    /** The settable base properties, BytesAvailableFcnMode ending on mode (terminator or eosCharCode). */
    public static String getSetDisplay(String mode) {
        return "    ByteOrder: [ {littleEndian} | bigEndian ]" + NL
            + "    BytesAvailableFcn" + CALLBACK + NL
            + "    BytesAvailableFcnCount" + NL
            + "    BytesAvailableFcnMode: [ {" + mode + "} | byte ]" + NL
            + "    ErrorFcn" + CALLBACK + NL
            + "    InputBufferSize" + NL
            + "    Name" + NL
            + "    ObjectVisibility: [ {on} | off ]" + NL
            + "    OutputBufferSize" + NL
            + "    OutputEmptyFcn" + CALLBACK + NL
            + "    RecordDetail: [ {compact} | verbose ]" + NL
            + "    RecordMode: [ {overwrite} | append | index ]" + NL
            + "    RecordName" + NL
            + "    Tag" + NL
            + "    Timeout" + NL
            + "    TimerFcn" + CALLBACK + NL
            + "    TimerPeriod" + NL
            + "    UserData" + NL + NL;
    }
}
