// Stand-in for the host's platform query: answers the truth about this machine.
package com.mathworks.util;

public final class PlatformInfo {

    private static final String OS = System.getProperty("os.name").toLowerCase();

    private PlatformInfo() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }

    public static boolean isMacintosh() {
        return OS.startsWith("mac");
    }

    public static boolean isUnix() {
        return !OS.startsWith("windows");
    }

    public static boolean isVersion9AndAbove() {
        return Runtime.version().feature() >= 9;
    }
}
