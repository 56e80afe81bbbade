// Stand-in for the host engine's path and current folder: prints the change it is asked for.
package com.mathworks.jmi;

import java.io.File;

public final class MatlabPath {
    private MatlabPath() {
    }

    public static void setCurrentDirectory(File folder) {
        System.out.println("engine: cd " + folder);
    }
}
