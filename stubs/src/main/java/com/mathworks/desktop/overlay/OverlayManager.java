// Stand-in for the host desktop's overlay manager of a frame: closes popups shown over it.
package com.mathworks.desktop.overlay;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JWindow;

public final class OverlayManager {
    private final Frame frame;

    OverlayManager(Frame frame) {
        this.frame = frame;
    }

    public void removePopups() {
        if (frame != null) {
            for (Window w : frame.getOwnedWindows()) {
                if (w instanceof JWindow) {
                    w.setVisible(false);
                }
            }
        }
    }
}
