// Stand-in for the host docking desktop's location of a group or client: a free-floating rectangle or a named docking side.
package com.mathworks.widgets.desk;

import java.awt.Rectangle;

public final class DTLocation {

    private final Rectangle bounds;
    private final String side;

    private DTLocation(Rectangle bounds, String side) {
        this.bounds = bounds;
        this.side = side;
    }

    public static DTLocation createExternal(int x, int y, int width, int height) {
        return new DTLocation(new Rectangle(x, y, width, height), null);
    }

    public static DTLocation create(String side) {
        return new DTLocation(null, side);
    }

    /** The screen rectangle of an external location, else null. */
    Rectangle getBounds() {
        return bounds;
    }

    public String toString() {
        return bounds != null ? "external " + bounds : side;
    }
}
