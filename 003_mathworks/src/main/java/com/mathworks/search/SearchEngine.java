package com.mathworks.search;

import java.io.IOException;

/**
 * The main interface into the search engine.  This provides all of the functionality needed to
 * perform a full-text search against an index.  Internally it uses {@link SearchCriteria} instances
 * to capture the information it needs to execute the search.
 * 
 * This interface should be implemented by the actual search provider.
 * 
 *
 */
public interface SearchEngine {
    public void openIndex() throws IOException;

    /**
     * Search failures come out as SearchException, while opening and closing the index throw
     * IOException directly.
     */
    public void search(SearchCriteria criteria, SearchResultCollector... collectors) throws SearchException;

    public SearchSuggestions suggest(SearchField field, String query, int maxSuggestions) throws SearchException;

    public void closeIndex() throws IOException;
}
