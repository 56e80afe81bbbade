// Stand-in for the host's PlatformInfo: the truth about this machine (platform 0 Mac, 1 Windows, 2 X Windows).
package com.mathworks.util;

public final class PlatformInfo {
    private static final String OS = System.getProperty("os.name", "").toLowerCase();

    private PlatformInfo() {
    }

    public static boolean isMacintosh() {
        return OS.startsWith("mac");
    }

    public static boolean isWindows() {
        return OS.startsWith("windows");
    }

    public static boolean isLinux() {
        return OS.startsWith("linux");
    }

    public static boolean isXWindows() {
        return !isMacintosh() && !isWindows();
    }

    public static boolean isUnix() {
        return !isWindows();
    }

    public static int getPlatform() {
        return isMacintosh() ? 0 : isWindows() ? 1 : 2;
    }

    /** The look of the running Swing: 0 for the cross-platform look, 1 for the system look. */
    public static int getAppearance() {
        String laf = javax.swing.UIManager.getLookAndFeel().getClass().getName();
        return laf.equals(javax.swing.UIManager.getCrossPlatformLookAndFeelClassName()) ? 0 : 1;
    }

    public static boolean useWindowsXPAppearance() {
        return isWindows() && getAppearance() != 0;
    }

    public static boolean isVersion9AndAbove() {
        return Runtime.version().feature() >= 9;
    }
}
