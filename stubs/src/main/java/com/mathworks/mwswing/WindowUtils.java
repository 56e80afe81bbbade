// Stand-in for the host's window helpers.
package com.mathworks.mwswing;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

public final class WindowUtils {

    private WindowUtils() {
    }

    /** Moves the window the least needed to bring it inside the screen. */
    public static void ensureOnScreen(Window window) {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Rectangle r = window.getBounds();
        int x = Math.max(screen.x, Math.min(r.x, screen.x + screen.width - r.width));
        int y = Math.max(screen.y, Math.min(r.y, screen.y + screen.height - r.height));
        window.setLocation(x, y);
    }
}
