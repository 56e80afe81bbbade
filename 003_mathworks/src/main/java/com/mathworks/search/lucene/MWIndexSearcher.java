/*
 * Searches the single index held by one IndexLocation, opened from that location's search
 * directory. Every document number maps back to that same location. The searcher returns itself as
 * the Lucene Searcher and exposes the reader it opened.
 */
package com.mathworks.search.lucene;

import java.io.IOException;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Searcher;

/**
 * Extension to the Lucene IndexSearcher class that also support the {@link MWSearcher} methods.
 */
class MWIndexSearcher extends IndexSearcher implements MWSearcher
{
    private final IndexLocation fLocation;
    
    MWIndexSearcher(IndexLocation location) throws IOException
    {
        super(location.getSearchDirectory());
        fLocation = location;
    }
    
    @Override
    public IndexLocation getIndexForDocument(int docNum)
    {
        // The document number is ignored because the whole index comes from one location.
        return fLocation;
    }
    
    @Override
    public Searcher getSearcher()
    {
        return this;
    }
    
    @Override
    public IndexReader getReader()
    {
        return getIndexReader();
    }
}
