package com.mathworks.search;

/**
 * Object to collect the search results in raw format.
 *
 *
 */
public interface SearchResultCollector
{
    /**
     * Examines a single search result.
     *
     * @param aResult - result obtained from the query.
     *
     * @throws SearchException if examining the result threw an exception.
     */
    public void examineResult ( final SearchResult aResult ) throws SearchException;

    /**
     * Performs any post processing.
     *
     * Called automatically once all the results have been submitted via
     * {@link #examineResult(SearchResult)}.
     */
    public void resultsComplete ( );
}
