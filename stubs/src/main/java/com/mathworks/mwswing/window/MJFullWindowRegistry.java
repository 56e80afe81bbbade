// Stand-in for the host's registry of full windows: every frame of this process.
package com.mathworks.mwswing.window;

import java.awt.Frame;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public final class MJFullWindowRegistry {

    private MJFullWindowRegistry() {
    }

    public static Enumeration windows() {
        return new Vector<Frame>(Arrays.asList(Frame.getFrames())).elements();
    }
}
