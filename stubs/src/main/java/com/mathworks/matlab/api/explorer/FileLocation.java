// Stand-in for the host file browser's location of an entry.
package com.mathworks.matlab.api.explorer;

import java.io.File;

public final class FileLocation {
    private final File file;

    public FileLocation(String path) {
        file = new File(path);
    }

    public FileLocation(FileLocation parent, String name) {
        file = new File(parent.file, name);
    }

    public File toFile() {
        return file;
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
