// Stand-in for the host's help services: the documentation root lies under the stand-in host root.
package com.mathworks.mlservices;

import java.io.File;

public final class MLHelpServices {

    private MLHelpServices() {
    }

    public static String getDocRoot() {
        return new File(System.getProperty("host.root", "stubs/root"), "help").getPath();
    }
}
