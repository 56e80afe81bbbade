// Stand-in for the host engine's path and current folder: the process's working directory; prints a change it is
// asked for.
package com.mathworks.jmi;

public final class MatlabPath {
    private MatlabPath() {
    }

    public static void setCurrentDirectory(java.io.File folder) {
        System.out.println("engine: cd " + folder);
    }

    public static String getCWD() {
        return System.getProperty("user.dir");
    }
}
