// Stand-in for the host's HGHelpers: the stand-in graphics engine uses the classic (HG1) graphics class names.
package com.mathworks.hg.util;

public final class HGHelpers {
    private HGHelpers() {
    }

    public static boolean isHGUsingMATLABClasses() {
        return false;
    }
}
