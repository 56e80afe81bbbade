// Stand-in for the host file browser's platform test: this stand-in host is the desktop, never the online one.
package com.mathworks.matlab.api.explorer;

public final class MatlabPlatformUtil {
    private MatlabPlatformUtil() {
    }

    public static boolean isMatlabOnline() {
        return false;
    }
}
