// Stand-in for the host's factory helpers: pending events need no flushing here.
package com.mathworks.util;

public final class FactoryUtils {

    private FactoryUtils() {
    }

    public static void processPendingEvents() {
    }
}
