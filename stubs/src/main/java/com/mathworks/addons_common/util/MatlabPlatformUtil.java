// Stand-in for the host add-on framework's platform test: this stand-in host is the desktop, never the online one.
package com.mathworks.addons_common.util;

public final class MatlabPlatformUtil {
    private MatlabPlatformUtil() {
    }

    public static boolean isMatlabOnline() {
        return false;
    }
}
