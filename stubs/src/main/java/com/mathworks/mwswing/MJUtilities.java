// Stand-in for the host's MJUtilities: screen bounds and keeping a window on the screen.
package com.mathworks.mwswing;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

public final class MJUtilities {
    private MJUtilities() {
    }

    public static Rectangle getScreenBounds() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }

    /** A window of the given size at the given location that lies on the screen stays; one that does not is moved on, margin pixels in. */
    public static Point ensureOnScreen(Point location, Dimension size, int margin) {
        Rectangle screen = getScreenBounds();
        if (screen.contains(new Rectangle(location, size))) {
            return location;
        }
        int x = Math.min(location.x, screen.x + screen.width - size.width - margin);
        int y = Math.min(location.y, screen.y + screen.height - size.height - margin);
        return new Point(Math.max(x, screen.x + margin), Math.max(y, screen.y + margin));
    }
}
