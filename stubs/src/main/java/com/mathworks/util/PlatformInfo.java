// Stand-in for the host's platform facts: answers for this Java runtime.
package com.mathworks.util;

public final class PlatformInfo {
    private PlatformInfo() {
    }

    public static boolean isVersion9AndAbove() {
        return Runtime.version().feature() >= 9;
    }
}
