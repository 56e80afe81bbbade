package com.mathworks.toolbox.instrument.device.drivers;

import java.io.File;

/**
 * Helpers for driver file names.
 */
public final class DriverUtil {

    private DriverUtil() {
    }

    /** The driver's name: the file name of the path, without its extension ("/d/scope.mdd" gives "scope"). */
    public static String parseDriverName(String driver) {
        String name = new File(driver).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
