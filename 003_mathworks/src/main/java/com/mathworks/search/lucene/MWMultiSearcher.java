/*
 * Combines the searchers of several index locations behind one interface. It uses a Lucene
 * MultiSearcher for searching and a MultiReader over the same per-location readers. Both keep the
 * constructor's location order, which lets a global document number be traced back to its
 * location. Closing closes the MultiSearcher.
 */
package com.mathworks.search.lucene;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.search.MultiSearcher;
import org.apache.lucene.search.Searcher;

/**
 * Wrapper around a Lucene MultiSearcher that also supports the {@link MWSearcher} methods.
 */
class MWMultiSearcher implements MWSearcher
{
    private final MWIndexSearcher[] fIndexSearchers;
    private final MultiSearcher fSearcher;
    private final IndexReader fReader;
    
    MWMultiSearcher(IndexLocation ... locations) throws IOException
    {
        Collection<MWIndexSearcher> searchers = new ArrayList<MWIndexSearcher>();
        for (IndexLocation location : locations) {
            searchers.add(location.getSearcher());
        }
        
        // This array keeps location order, and so does the MultiSearcher built from it, so the
        // index that subSearcher returns selects the matching entry here.
        fIndexSearchers = searchers.toArray(new MWIndexSearcher[searchers.size()]);
        fSearcher = new MultiSearcher(fIndexSearchers);
        
        Collection<IndexReader> readers = new ArrayList<IndexReader>();
        for (MWIndexSearcher searcher : fIndexSearchers) {
            readers.add(searcher.getIndexReader());
        }
        fReader = new MultiReader(readers.toArray(new IndexReader[readers.size()]));
    }
    
    @Override
    public IndexLocation getIndexForDocument(int docNum)
    {
        // subSearcher turns the global document number into the position of the searcher whose
        // range holds it.
        final int subsearcher = fSearcher.subSearcher(docNum);
        MWIndexSearcher mwis = fIndexSearchers[subsearcher];
        // Passing the global number on does no harm, because MWIndexSearcher ignores it.
        return mwis.getIndexForDocument(docNum);
    }
    
    @Override
    public Searcher getSearcher()
    {
        return fSearcher;
    }
    
    @Override
    public IndexReader getReader()
    {
        return fReader;
    }
    
    @Override
    public void close() throws IOException
    {
        fSearcher.close();
    }
}
