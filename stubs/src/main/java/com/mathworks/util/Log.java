// Stand-in for the host's log: prints the exception to standard error.
package com.mathworks.util;

public final class Log {
    private Log() {
    }

    public static void logException(Throwable t) {
        System.err.println("log: " + t);
    }
}
