// Stand-in for the host's MatlabPath: the host's current folder (the process's working directory).
package com.mathworks.jmi;

public final class MatlabPath {
    private MatlabPath() {
    }

    public static String getCWD() {
        return System.getProperty("user.dir");
    }
}
