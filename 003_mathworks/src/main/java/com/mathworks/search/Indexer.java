package com.mathworks.search;

import java.io.IOException;

/**
 * An indexer interface to be implemented by search engine providers.  This interface allows
 * document indexing to be triggered independently from searching, that is, while the {@link
 * SearchEngine} instance used for search is open.
 * 
 *
 */
public interface Indexer {
    public void openIndex() throws IOException;

    /**
     * Failures surface as IOException, not as the SearchException used by searching.
     */
    public void addDocument(IndexDocument<? extends SearchField> doc) throws IOException;

    public void closeIndex() throws IOException;
}
