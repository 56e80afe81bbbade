// Stand-in for the host's WindowUtils: keeping a window on the screen.
package com.mathworks.mwswing;

import java.awt.Dimension;
import java.awt.Point;

public final class WindowUtils {
    private WindowUtils() {
    }

    public static Point ensureOnScreen(Point location, Dimension size, int margin) {
        return MJUtilities.ensureOnScreen(location, size, margin);
    }
}
