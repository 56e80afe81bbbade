// Stand-in for the host desktop's overlay managers, one a frame.
package com.mathworks.desktop.overlay;

import java.awt.Frame;

public final class OverlayManagers {
    private OverlayManagers() {
    }

    public static OverlayManager get(Frame frame) {
        return new OverlayManager(frame);
    }
}
