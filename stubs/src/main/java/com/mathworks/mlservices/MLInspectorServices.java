// Stand-in for the host's property inspector services: the stand-in host has no inspector open.
package com.mathworks.mlservices;

public final class MLInspectorServices {

    private MLInspectorServices() {
    }

    public static boolean isInspectorOpen() {
        return false;
    }

    public static void closeWindow() {
    }
}
