// Stand-in for the host's main desktop: it has no desktop toolstrip, so groups bring their own.
package com.mathworks.mde.desk;

public final class MLDesktop {

    private static final MLDesktop INSTANCE = new MLDesktop();

    private MLDesktop() {
    }

    public static MLDesktop getInstance() {
        return INSTANCE;
    }

    /** The desktop's main frame: the stand-in has none. */
    public java.awt.Frame getMainFrame() {
        return null;
    }

    public boolean useToolstrip() {
        return false;
    }
}
