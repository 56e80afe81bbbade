package com.mathworks.search.lucene;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

/**
 * Index location implementation that provides a RAM-based index.
 */
public class RAMDirectoryIndexLocation extends IndexLocation
{
    private Directory fDirectory = null;
    
    /**
     * Create a RAM-based index location.
     */
    public RAMDirectoryIndexLocation() {
        // Each instance starts with its own empty in-memory directory, and its contents are not
        // persisted.
        fDirectory = new RAMDirectory();
    }
    
    @Override
    public Directory getSearchDirectory() {
        return fDirectory;
    }
}
