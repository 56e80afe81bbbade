// Stand-in for the host installer's platform test: answers for this machine.
package com.mathworks.instutil;

public class PlatformImpl {
    private static final String OS = System.getProperty("os.name").toLowerCase();

    public boolean isLinux() { return OS.contains("linux"); }
    public boolean isMac() { return OS.contains("mac"); }
    public boolean isWindows() { return OS.contains("windows"); }
}
