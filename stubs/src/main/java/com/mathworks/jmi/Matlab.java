// Stand-in for the host engine's Java interface: the host root, and evals that are printed, not run.
package com.mathworks.jmi;

import java.nio.file.Paths;

public class Matlab {
    public static String matlabRoot() {
        return System.getProperty("host.root", Paths.get("stubs", "root").toAbsolutePath().toString());
    }

    public void eval(String command, MatlabListener listener) {
        System.out.println("engine: eval " + command);
    }

    public void evalNoOutput(String command) {
        System.out.println("engine: eval " + command);
    }
}
