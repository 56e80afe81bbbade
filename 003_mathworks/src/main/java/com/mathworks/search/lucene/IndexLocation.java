package com.mathworks.search.lucene;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.store.Directory;

/**
 * Represents a location for an index. This is used in preference to {@link Directory}
 * in order to provide the following benefit:
 * 
 * <li> When multiple threads require access to an index, this will share a single searcher between them,
 * created on first request.
 * 
 */
public abstract class IndexLocation {
    
    private final Map<String, String> fMetaData = new HashMap<String, String>();
    private MWIndexSearcher fSearcher = null;
    
    public abstract Directory getSearchDirectory();
    
    /**
     * Synchronized so that callers arriving together share one searcher, created on the first
     * request.
     */
    synchronized MWIndexSearcher getSearcher() throws IOException {
        if (fSearcher == null) {
            fSearcher = new MWIndexSearcher(this);
        }
        return fSearcher;
    }
    
    /**
     * Does nothing if no searcher was ever requested.
     */
    public synchronized void closeIndex() throws IOException {
        if (fSearcher != null) {
            fSearcher.close();
            fSearcher = null;
        }
    }

}
