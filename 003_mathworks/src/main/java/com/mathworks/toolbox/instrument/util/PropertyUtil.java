package com.mathworks.toolbox.instrument.util;

import com.mathworks.toolbox.instrument.ICProp;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.device.DeviceClient;
import com.mathworks.toolbox.instrument.device.PropertyInfo;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Vector;

/**
 * The property lists of instrument objects: the visible properties' names, whether each belongs
 * to the interface, and the values the settable ones take (for set and for device property help).
 */
public final class PropertyUtil {

    private PropertyUtil() {
    }

    public static int getNumberOfValidProps(ICProp[] props) {
        int count = 0;
        for (ICProp p : props) {
            if (p.hidden == Instrument.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    /** The names of the visible properties (a leading "f" dropped). */
    public static String[] getPropertyNames(Instrument instrument) throws TMException {
        Vector<String> names = new Vector<String>();
        for (ICProp p : instrument.getProps()) {
            if (p.hidden == Instrument.VISIBLE) {
                names.add(displayName(p.name));
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /** For each visible property, 1 when it belongs to the interface, else 0. */
    public static int[] isInterfaceSpecific(Instrument instrument) throws TMException {
        ICProp[] props = instrument.getProps();
        int[] result = new int[getNumberOfValidProps(props)];
        int i = 0;
        for (ICProp p : props) {
            if (p.hidden == Instrument.VISIBLE) {
                result[i++] = p.interfaceSpecific;
            }
        }
        return result;
    }

    /**
     * The values the named property may be set to: its enumeration, or none. Names may be
     * abbreviated; a read-only property is refused.
     */
    public static Object createPropSetArray(Instrument instrument, String property) throws TMException {
        ICProp p = find(instrument, property);
        if (p.readOnly.equalsIgnoreCase("always")) {
            throw new TMException("Attempt to modify read-only property: '" + displayName(p.name) + "'.");
        }
        if (p.constraint.equalsIgnoreCase("enum") && p.constraintValue instanceof String[]) {
            return p.constraintValue;
        }
        return new String[0];
    }

    /**
     * One line for each settable property (all of them when properties is null or empty), with
     * the values an enumerated one takes and its default in braces.
     */
    public static String createPropSetDisplay(Instrument instrument, String[] properties) throws TMException {
        Vector<ICProp> shown = new Vector<ICProp>();
        if (properties == null || properties.length == 0) {
            for (ICProp p : instrument.getProps()) {
                if (p.hidden == Instrument.VISIBLE && !p.readOnly.equalsIgnoreCase("always")) {
                    shown.add(p);
                }
            }
        } else {
            for (String name : properties) {
                shown.add(find(instrument, name));
            }
        }
        StringBuilder text = new StringBuilder();
        for (ICProp p : shown) {
            text.append("    ").append(displayName(p.name));
            if (p.constraint.equalsIgnoreCase("enum") && p.constraintValue instanceof String[]) {
                text.append(": ").append(enumList((String[]) p.constraintValue, p.defaultValue));
            }
            text.append(Instrument.LINESEP);
        }
        return text.toString();
    }

    /**
     * The values an enumerated device property takes, its default in braces ("[ ac | {dc} ]"), or ""
     * for a property of any other constraint.
     */
    public static String createEnumSetList(DeviceClient client, PropertyInfo property) {
        if (!property.constraint.equals("enum")) {
            return "";
        }
        return enumList((String[]) property.constraintValue, property.defaultValue);
    }

    private static String enumList(String[] values, Object defaultValue) {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < values.length; i++) {
            text.append(i == 0 ? " " : " | ");
            text.append(values[i].equals(defaultValue) ? "{" + values[i] + "}" : values[i]);
        }
        return text.append(" ]").toString();
    }

    private static ICProp find(Instrument instrument, String property) throws TMException {
        ICProp[] props = instrument.getProps();
        Vector<ICProp> visible = new Vector<ICProp>();
        for (ICProp p : props) {
            if (p.hidden == Instrument.VISIBLE) {
                visible.add(p);
            }
        }
        String[] names = new String[visible.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayName(visible.get(i).name);
        }
        return visible.get(TMStringUtil.findPropertyCompleteName(property, names));
    }

    private static String displayName(String name) {
        return name.charAt(0) == 'f' ? name.substring(1) : name;
    }
}
