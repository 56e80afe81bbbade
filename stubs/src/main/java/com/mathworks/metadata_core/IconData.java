// Stand-in for the host's icon entry of add-on metadata (size index and image file).
package com.mathworks.metadata_core;

import java.io.File;

public final class IconData {
    private final long index;
    private final File file;

    public IconData(long index, File file) {
        this.index = index;
        this.file = file;
    }

    public long getIndex() { return index; }
    public File getFile() { return file; }
}
