// Stand-in for the host installer's record of one installed product (number, name, version).
package com.mathworks.install;

public final class InstalledProduct {
    private final int number;
    private final String name;
    private final String version;

    InstalledProduct(int number, String name, String version) {
        this.number = number;
        this.name = name;
        this.version = version;
    }

    public int getNumber() { return number; }
    public String getName() { return name; }
    public String getVersion() { return version; }
}
