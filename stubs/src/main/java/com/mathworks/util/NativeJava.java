// Stand-in for the host's native window helpers, done with AWT's extended frame state.
package com.mathworks.util;

import java.awt.Frame;

public final class NativeJava {

    private NativeJava() {
    }

    public static boolean isMaximized(Frame frame) {
        return frame != null && (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
    }

    /** Changes a file's attribute: "w" makes it writable. */
    public static void changeFileAttribute(String path, String attribute) {
        if (attribute.equals("w")) {
            new java.io.File(path).setWritable(true);
        }
    }

    public static void setMaximized(Frame frame, boolean maximized) {
        int state = frame.getExtendedState();
        frame.setExtendedState(maximized ? state | Frame.MAXIMIZED_BOTH : state & ~Frame.MAXIMIZED_BOTH);
    }
}
