package com.mathworks.search.lucene;

import java.io.IOException;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Searcher;

/**
 * Abstract representation of an IndexSearcher that reflects the additional requirements of
 * backing by an {@link IndexLocation}.
 */
interface MWSearcher
{
    /**
     * Get the IndexLocation that contains the given document.
     * @return The appropriate IndexLocation.
     */
    IndexLocation getIndexForDocument(int docNum);
    
    /**
     * Get the underlying Searcher object.
     * @return The Searcher instance.
     */
    Searcher getSearcher();
    
    /**
     * Get the underlying IndexReader object.
     * @return The IndexReader instance.
     */
    IndexReader getReader();
    
    /**
     * Close the searcher.
     * @throws IOException If an error occurs closing the searcher.
     */
    void close() throws IOException;
}
