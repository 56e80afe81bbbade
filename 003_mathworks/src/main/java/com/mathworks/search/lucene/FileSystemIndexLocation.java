package com.mathworks.search.lucene;

import java.io.File;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class FileSystemIndexLocation extends IndexLocation {
    
    private final Directory fDirectory;
    
    public FileSystemIndexLocation(String indexDir, boolean create) {
        fDirectory = buildDirectory(indexDir, create);
    }
    
    public FileSystemIndexLocation(File indexDir, boolean create) {
        fDirectory = buildDirectory(indexDir, create);
    }
    
    /**
     * A missing directory forces create to true, so a path that does not exist yet still gives a
     * usable directory. Any failure gives null, which getSearchDirectory then returns.
     */
    private static Directory buildDirectory(String directory, boolean create) {
        try {
            if (!create) {
                if (!new File(directory).exists()) {
                    create = true;
                }
            }
            return FSDirectory.getDirectory(directory, create);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Same rule as the String overload.
     */
    private static Directory buildDirectory(File directory, boolean create) {
        try {
            if (!create) {
                if (!directory.exists()) {
                    create = true;
                }
            }
            return FSDirectory.getDirectory(directory, create);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Directory getSearchDirectory() {
        return fDirectory;
    }

}
