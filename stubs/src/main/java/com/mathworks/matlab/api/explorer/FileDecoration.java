// Stand-in for the host file browser's decoration key of a file (typed by its value).
package com.mathworks.matlab.api.explorer;

public class FileDecoration<T> {
    private final String name;

    public FileDecoration(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
