// Stand-in for the host installer's folder helpers.
package com.mathworks.instutil;

import java.io.File;

public class FolderUtilsImpl {
    public boolean exists(String folder) {
        return new File(folder).exists();
    }

    public boolean mkdirs(String folder) {
        return new File(folder).mkdirs();
    }

    /** The folder itself, or its nearest existing ancestor, else the fallback. */
    public File getSearchPathForFileBrowser(File folder, File fallback) {
        for (File f = folder; f != null; f = f.getParentFile()) {
            if (f.isDirectory()) {
                return f;
            }
        }
        return fallback;
    }
}
