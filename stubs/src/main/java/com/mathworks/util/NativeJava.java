// Stand-in for the host's native window helpers, done with AWT's extended frame state.
package com.mathworks.util;

import java.awt.Frame;

public final class NativeJava {

    private NativeJava() {
    }

    public static boolean isMaximized(Frame frame) {
        return frame != null && (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
    }

    public static void setMaximized(Frame frame, boolean maximized) {
        int state = frame.getExtendedState();
        frame.setExtendedState(maximized ? state | Frame.MAXIMIZED_BOTH : state & ~Frame.MAXIMIZED_BOTH);
    }
}
