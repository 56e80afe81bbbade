// Stand-in for the host's Log: writes a throwable to standard error.
package com.mathworks.util;

public final class Log {
    private Log() {
    }

    public static void logException(Throwable t) {
        System.err.println("log: " + t);
    }

    public static void logThrowable(Throwable t) {
        t.printStackTrace();
    }
}
