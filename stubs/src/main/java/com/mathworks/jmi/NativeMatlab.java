// Stand-in for the host's start-up flags: the stand-in host shell runs as the desktop.
package com.mathworks.jmi;

public final class NativeMatlab {
    private NativeMatlab() {
    }

    /** Whether the calling thread is the engine's host thread. */
    public static boolean nativeIsMatlabThread() {
        return Matlab.isHostThread();
    }

    /** Runs the host's pending synchronous events: the stand-in host has none. */
    public static void processSynchronousSystemEvents() {
    }

    public static boolean desktopRequestedAtStartup() {
        return true;
    }
}
