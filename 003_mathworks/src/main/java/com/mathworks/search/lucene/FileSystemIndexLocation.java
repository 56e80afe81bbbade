/*
 * Gives an index location backed by a directory on the local file system, opened through Lucene's
 * FSDirectory once in the constructor and returned unchanged by getSearchDirectory. Each
 * constructor routes to the buildDirectory overload for its path type, so the Directory is fixed
 * for the object's whole lifetime.
 */
package com.mathworks.search.lucene;

import java.io.File;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class FileSystemIndexLocation extends IndexLocation {
    
    /**
     * Set once at construction and never reassigned, so every caller of getSearchDirectory gets
     * this same instance.
     */
    private final Directory fDirectory;
    
    public FileSystemIndexLocation(String indexDir, boolean create) {
        fDirectory = buildDirectory(indexDir, create);
    }
    
    public FileSystemIndexLocation(File indexDir, boolean create) {
        fDirectory = buildDirectory(indexDir, create);
    }
    
    /**
     * A missing directory forces create to true, so a path that does not exist yet still gives a
     * usable directory. Any failure is thrown as an IllegalStateException carrying its cause.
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
            throw new IllegalStateException("Cannot open index directory " + directory, e);
        }
    }
    
    /**
     * Follows the same rule as the String overload but checks existence on the File itself; the
     * exception message uses the File's string form.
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
            throw new IllegalStateException("Cannot open index directory " + directory, e);
        }
    }

    @Override
    public Directory getSearchDirectory() {
        return fDirectory;
    }

}
