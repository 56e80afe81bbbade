// Stand-in for the host installer's record of one installed product.
package com.mathworks.install;

public final class InstalledProduct {
    private final int number;
    private final String name;
    private final String version;
    private final String release;

    InstalledProduct(int number, String name, String version, String release) {
        this.number = number;
        this.name = name;
        this.version = version;
        this.release = release;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public String getVersion() {
        return version;
    }

    public String getRelease() {
        return release;
    }
}
