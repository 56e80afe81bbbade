// Stand-in for the host installer's platform architectures.
package com.mathworks.instutil;

public enum Arch {
    WIN32("win32"), WIN64("win64"), GLNXA64("glnxa64"), MACI64("maci64");

    private final String name;

    Arch(String name) {
        this.name = name;
    }

    public String getString() {
        return name;
    }
}
