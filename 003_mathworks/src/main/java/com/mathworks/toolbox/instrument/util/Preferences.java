package com.mathworks.toolbox.instrument.util;

/**
 * Diagnostic switches of the instrument tools, set with system properties.
 */
public final class Preferences {

    /** Log what the VXIplug&play import cannot map (system property instrument.log.vxipnp). */
    public static boolean log_vxipnp = Boolean.getBoolean("instrument.log.vxipnp");

    private Preferences() {
    }
}
