// Stand-in for the window-translucency helper that JDK 17 no longer has: uses Window opacity.
package com.sun.awt;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

public final class AWTUtilities {
    public enum Translucency {
        PERPIXEL_TRANSPARENT, TRANSLUCENT, PERPIXEL_TRANSLUCENT
    }

    private AWTUtilities() {
    }

    public static boolean isTranslucencySupported(Translucency kind) {
        return !GraphicsEnvironment.isHeadless() && GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.valueOf(kind.name()));
    }

    public static void setWindowOpacity(Window window, float opacity) {
        window.setOpacity(opacity);
    }

    public static float getWindowOpacity(Window window) {
        return window.getOpacity();
    }
}
