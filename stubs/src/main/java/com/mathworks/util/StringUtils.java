// Stand-in for the host's string helpers.
package com.mathworks.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Doubles each single quote, as the host language writes a quote inside a quoted string. */
    public static String quoteSingleQuotes(String s) {
        return s.replace("'", "''");
    }
}
