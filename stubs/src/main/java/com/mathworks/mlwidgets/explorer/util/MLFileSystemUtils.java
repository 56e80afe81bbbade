// Stand-in for the host file browser's helper that resolves an entry to one the engine can read (local files: itself).
package com.mathworks.mlwidgets.explorer.util;

import com.mathworks.matlab.api.explorer.FileSystemEntry;

import java.io.IOException;

public final class MLFileSystemUtils {
    private MLFileSystemUtils() {
    }

    public static FileSystemEntry getMatlabAccessibleEntry(FileSystemEntry entry) throws IOException {
        if (!entry.getLocation().toFile().exists()) {
            throw new IOException("no such file: " + entry);
        }
        return entry;
    }
}
