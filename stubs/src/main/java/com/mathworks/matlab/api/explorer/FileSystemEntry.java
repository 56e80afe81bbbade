// Stand-in for the host file browser's entry (toString is its path).
package com.mathworks.matlab.api.explorer;

public interface FileSystemEntry {
    boolean isFolder();

    FileLocation getLocation();
}
