package com.mathworks.toolbox.testmeas.util;

/**
 * String helpers of the test-and-measurement tools.
 */
public final class TMStringUtil {

    private TMStringUtil() {
    }

    /** "on" for true, "off" for false. */
    public static String bool2str(boolean value) {
        return value ? "on" : "off";
    }

    /** True for "on", "true" or "1" (any case), false for anything else. */
    public static boolean str2bool(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return v.equalsIgnoreCase("on") || v.equalsIgnoreCase("true") || v.equals("1");
    }

    /** The whole number the text holds (spaces around it allowed); anything else throws NumberFormatException. */
    public static int str2int(String value) {
        return Integer.parseInt(value.trim());
    }

    /** Whether the text is a number (as Double.parseDouble reads it). */
    public static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Shows message in a modal error dialog over parent. */
    public static void error(java.awt.Component parent, String title, String message) {
        javax.swing.JOptionPane.showMessageDialog(parent, message, title, javax.swing.JOptionPane.ERROR_MESSAGE);
    }

    /** Shows message in a modal warning dialog over parent. */
    public static void warn(java.awt.Component parent, String title, String message) {
        javax.swing.JOptionPane.showMessageDialog(parent, message, title, javax.swing.JOptionPane.WARNING_MESSAGE);
    }

    /** The date and time now, as the host writes it: 17-Dec-2024 06:03:12. */
    public static String getDate() {
        return new java.text.SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }

    /**
     * The index of the name that partial names: an exact match (any case), else the one name it
     * begins (any case). No match, or several, is an error naming the property.
     */
    public static int findPropertyCompleteName(String partial, String[] names) throws TMException {
        int found = -1;
        boolean ambiguous = false;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(partial)) {
                return i;
            }
            if (names[i].toLowerCase().startsWith(partial.toLowerCase())) {
                if (found != -1) {
                    ambiguous = true;
                }
                found = i;
            }
        }
        if (ambiguous) {
            throw new TMException("Ambiguous property: '" + partial + "'.");
        }
        if (found == -1) {
            throw new TMException("Invalid property: '" + partial + "'.");
        }
        return found;
    }

    /** The vector's elements, in order, as strings. */
    public static String[] vector2StringArray(java.util.Vector<?> vector) {
        String[] result = new String[vector.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(vector.get(i));
        }
        return result;
    }

    /** Shows message as a warning in the host's command window. */
    public static void warning(String message) {
        com.mathworks.jmi.Matlab.mtFeval("warning", new Object[] {message}, 0);
    }

    /** Raises message as an error. */
    public static void error(String message) throws TMException {
        throw new TMException(message);
    }

    /** Replaces every occurrence of from in s by to. */
    public static String strrep(String s, String from, String to) {
        if (s == null || from == null || from.length() == 0) {
            return s;
        }
        return s.replace(from, to);
    }

    /**
     * Whether s is a valid variable name of the host language: a letter, then letters, digits or
     * underscores, at most 63 characters.
     */
    public static boolean isvarname(String s) {
        if (s == null || s.length() == 0 || s.length() > 63 || !isAsciiLetter(s.charAt(0))) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!isAsciiLetter(c) && !(c >= '0' && c <= '9') && c != '_') {
                return false;
            }
        }
        return true;
    }

    private static boolean isAsciiLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /** The line separator of this platform. */
    public static final String LINESEP = System.getProperty("line.separator");

    /** Asks a yes/no question over parent; returns the JOptionPane answer. */
    public static int confirm(Object parent, String title, String message) {
        return javax.swing.JOptionPane.showConfirmDialog((java.awt.Component) parent, message, title,
            javax.swing.JOptionPane.YES_NO_OPTION);
    }

    /** Asks a yes/no/cancel question over parent; returns the JOptionPane answer. */
    public static int confirmWithCancel(Object parent, String title, String message) {
        return javax.swing.JOptionPane.showConfirmDialog((java.awt.Component) parent, message, title,
            javax.swing.JOptionPane.YES_NO_CANCEL_OPTION);
    }
}
