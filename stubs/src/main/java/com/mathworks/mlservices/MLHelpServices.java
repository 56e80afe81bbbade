// Stand-in for the host's help services: the host alone shows help, so each topic asked for is reported.
package com.mathworks.mlservices;

import com.mathworks.jmi.Matlab;
import java.awt.Component;

public final class MLHelpServices {
    private MLHelpServices() {
    }

    public static String getDocRoot() {
        return new java.io.File(Matlab.matlabRoot(), "help").getPath();
    }

    public static String getMapfileName(String product, String name) {
        return getDocRoot() + "/" + product + "/" + name + ".map";
    }

    public static void cshDisplayTopic(Component parent, String mapFile, String topic) {
        System.out.println("host: help topic " + topic + " of " + mapFile);
    }
}
