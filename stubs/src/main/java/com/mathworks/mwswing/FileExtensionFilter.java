// Stand-in for the host's file filter: folders and files with one extension.
package com.mathworks.mwswing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileExtensionFilter extends FileFilter {

    private final String fDescription;
    private final String fExtension;

    public FileExtensionFilter(String description, String extension, boolean showExtension) {
        fDescription = showExtension ? description + " (*." + extension + ")" : description;
        fExtension = "." + extension.toLowerCase();
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(fExtension);
    }

    public String getDescription() {
        return fDescription;
    }
}
