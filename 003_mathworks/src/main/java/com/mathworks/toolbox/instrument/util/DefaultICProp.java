/*
 * Builds a fresh set of base instrument properties on each call and merges an object's property
 * descriptions into it by name. addObjectProps is the only entry point: base entries go into a
 * name-keyed map first, and the object's copies then overwrite any base entry of the same name.
 * The merged values are sorted by name, ignoring case. The class keeps no state between calls.
 */
package com.mathworks.toolbox.instrument.util;

import com.mathworks.toolbox.instrument.ICProp;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The properties every instrument object has, and their merge with an object's own: an object's
 * property replaces the base property of the same name, and the result is sorted by name.
 */
public final class DefaultICProp {

    /**
     * Lower and upper bound of a "bounded" property: zero up to positive infinity.
     */
    private static final Object[] NONNEGATIVE = {new Double(0), new Double(Double.POSITIVE_INFINITY)};
    /**
     * Same shape as NONNEGATIVE, but the period's lower bound is 0.01 rather than zero.
     */
    private static final Object[] TIMER_PERIOD = {new Double(0.01), new Double(Double.POSITIVE_INFINITY)};

    /**
     * Holds static helpers only, so no instances are made.
     */
    private DefaultICProp() {
    }

    /** New descriptions of the base properties (their defaults are per object). */
    private static ICProp[] baseProps() {
        // Each call builds new ICProp objects, so a result from one addObjectProps call never
        // shares base entries with another. There are 26 entries.
        return new ICProp[] {
            new ICProp("ByteOrder", "string", "enum", new String[] {"littleEndian", "bigEndian"}, "littleEndian", "never", 0,
                0),
            new ICProp("BytesAvailable", "double", "bounded", NONNEGATIVE, new Integer(0), "always", 0, 0),
            new ICProp("BytesAvailableFcn", "callback", "callback", "", "", "never", 0, 0),
            new ICProp("BytesAvailableFcnCount", "double", "bounded", NONNEGATIVE, new Integer(48), "whileOpen", 0, 0),
            new ICProp("BytesAvailableFcnMode", "string", "enum", new String[] {"terminator", "byte"}, "terminator", "whileOpen",
                0, 0),
            new ICProp("BytesToOutput", "double", "bounded", NONNEGATIVE, new Integer(0), "always", 0, 0),
            new ICProp("ErrorFcn", "callback", "callback", "", "", "never", 0, 0),
            new ICProp("InputBufferSize", "double", "bounded", NONNEGATIVE, new Integer(512), "whileOpen", 0, 0),
            new ICProp("Name", "string", "none", "", "", "never", 0, 0),
            new ICProp("ObjectVisibility", "string", "enum", new String[] {"on", "off"}, "on", "never", 0, 0),
            new ICProp("OutputBufferSize", "double", "bounded", NONNEGATIVE, new Integer(512), "whileOpen", 0, 0),
            new ICProp("OutputEmptyFcn", "callback", "callback", "", "", "never", 0, 0),
            new ICProp("RecordDetail", "string", "enum", new String[] {"compact", "verbose"}, "compact", "never", 0, 0),
            new ICProp("RecordMode", "string", "enum", new String[] {"overwrite", "append", "index"}, "overwrite", "never", 0,
                0),
            new ICProp("RecordName", "string", "none", "", "record.txt", "never", 0, 0),
            new ICProp("RecordStatus", "string", "enum", new String[] {"off", "on"}, "off", "always", 0, 0),
            new ICProp("Status", "string", "enum", new String[] {"closed", "open"}, "closed", "always", 0, 0),
            new ICProp("Tag", "string", "none", "", "", "never", 0, 0),
            new ICProp("Timeout", "double", "bounded", NONNEGATIVE, new Integer(10), "never", 0, 0),
            new ICProp("TimerFcn", "callback", "callback", "", "", "never", 0, 0),
            new ICProp("TimerPeriod", "double", "bounded", TIMER_PERIOD, new Integer(1), "never", 0, 0),
            new ICProp("TransferStatus", "string", "enum", new String[] {"idle", "read", "write", "read&write"}, "idle", "always",
                0, 0),
            new ICProp("Type", "string", "none", "", "", "always", 0, 0),
            new ICProp("UserData", "any", "none", "", "", "never", 0, 0),
            new ICProp("ValuesReceived", "double", "bounded", NONNEGATIVE, new Integer(0), "always", 0, 0),
            new ICProp("ValuesSent", "double", "bounded", NONNEGATIVE, new Integer(0), "always", 0, 0)};
    }

    /** The base properties with the object's own (copies, so each object keeps its defaults), sorted by name. */
    public static ICProp[] addObjectProps(ICProp[] objectProps) {
        // Keyed by exact name, so one entry per name survives; a later put for an existing key
        // replaces the value.
        Map<String, ICProp> props = new LinkedHashMap<String, ICProp>();
        for (ICProp p : baseProps()) {
            props.put(p.name, p);
        }
        // Runs after the base loop so the object's description wins. For example, an object
        // Timeout with default 3 replaces the base Timeout default 10. Within objectProps, the
        // last of a repeated name wins.
        for (ICProp p : objectProps) {
            props.put(p.name, new ICProp(p.name, p.type, p.constraint, p.constraintValue, p.defaultValue, p.readOnly,
                p.interfaceSpecific, p.hidden));
        }
        // Size is 26 plus the object's distinct names not already in the base. Three object
        // properties, one named Timeout, give 28.
        ICProp[] result = props.values().toArray(new ICProp[props.size()]);
        // The map compares names with case, so "Tag" and "tag" both stay. The stable object sort
        // keeps them in base-then-object order.
        Arrays.sort(result, (a, b) -> a.name.compareToIgnoreCase(b.name));
        return result;
    }
}
