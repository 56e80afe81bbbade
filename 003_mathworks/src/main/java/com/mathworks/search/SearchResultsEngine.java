package com.mathworks.search;

import java.io.IOException;

/**
 * Provides access to the search engine with properly-typed search results.
 *
 * @param <T> - the type of the items to return in the collection of search results.
 */
public class SearchResultsEngine< T >
{
    private final SearchEngine fSearchEngine;
    private final SearchResultAdapter<T> fAdapter;

    /**
     * Private, so instances come only from the createResultsEngine factories.
     */
    private SearchResultsEngine ( final SearchEngine aSearchEngine,
            final SearchResultAdapter<T> aAdapter )
    {
        this.fSearchEngine = aSearchEngine;
        this.fAdapter = aAdapter;
    }

    /**
     * Factory for <code>SearchResultsEngine</code> using a simple pass-through adapter.
     *
     * This is a convenience method when a custom adapter is not provided.
     *
     * @param aSearchEngine - the search engine to use for performing search.
     *
     * @return the new {@code SearchResultsEngine} for the specified search engine.
     */
    public static SearchResultsEngine< SearchResult > createResultsEngine(
            final SearchEngine aSearchEngine )
    {
        // The pass-through adapter makes T SearchResult, so callers get the engine's own result
        // objects.
        return new SearchResultsEngine< SearchResult >(
                aSearchEngine, new SimpleResultAdapter ( ) );
    }

    /**
     * Factory for <code>SearchResultsEngine</code> with a custom adapter.
     *
     * @param aSearchEngine - the search engine to use for performing search.
     * @param aAdapter - the adapter for collecting the individual results of the search.
     * @param <T> - the type of the items to return in the collection of search results.
     *
     * @return the new {@code SearchResultsEngine} for the specified search engine.
     */
    public static <T> SearchResultsEngine< T > createResultsEngine(
            final SearchEngine aSearchEngine, final SearchResultAdapter<T> aAdapter )
    {
        return new SearchResultsEngine< T >( aSearchEngine, aAdapter );
    }

    /**
     * Convenience method for calling {@link SearchEngine#openIndex()}.
     *
     * @throws IOException on any exception occuring that indicates the index should no longer be used.
     */
    public void openIndex ( ) throws IOException
    {
        fSearchEngine.openIndex();
    }

    /**
     * Performs the query and returns collected results.
     *
     * @param aCriteria - the search criteria to query.
     *
     * @return search results collected from the query.
     *
     * @throws SearchException if an error occurs.
     */
    public SearchResults< T > search ( final SearchCriteria aCriteria ) throws SearchException
    {
        // Start 0 and range 0 are handed to ListSearchResultCollector.getResults, which decides
        // what a zero range means.
        return this.search( aCriteria, 0, 0 );
    }

    /**
     * Performs the query and returns a subset of the collected results.
     *
     * @param aCriteria - the search criteria to query.
     * @param aStart - the start position of the range to retrieve.
     * @param aRange - the number of results in this range to retrieve.
     *
     * @return search results collected from the query.
     *
     * @throws SearchException if an error occurs.
     */
    public SearchResults< T > search ( final SearchCriteria aCriteria, final int aStart,
            final int aRange ) throws SearchException
    {
        // A new collector per call keeps one search's results apart from another's. The adapter is
        // shared by every call, which is why SearchResultAdapter requires thread-safe
        // implementations.
        final ListSearchResultCollector<T> listCollector = createCollector ( fAdapter );
        // The engine must push every result into the collector before the range is read below.
        fSearchEngine.search( aCriteria, listCollector );
        return listCollector.getResults( aStart, aRange );
    }

    /**
     * Creates the collector for results of the search.
     *
     * @param aAdapter - the adapter used to collect results.
     * @param <T> - the type of the collected items.
     *
     * @return the collector best suited for the search results.
     */
    static <T> ListSearchResultCollector<T> createCollector (
            final SearchResultAdapter<T> aAdapter )
    {
        // Package-private hook so the collector choice stays in one place.
        return ListSearchResultCollector.createCollector ( aAdapter );
    }

    /**
     * Returns suggested values for autocompleting the partial value for a search field.
     *
     * @param aField - the field for which example values are desired.
     * @param aPartialValue - the partial value to present to the engine for suggestions.
     * @param aMaxSuggestions - the maximum number of suggestions that should be returned.
     *
     * @return a collection of suggestions.
     *
     * @throws SearchException if an error occurs.
     */
    public SearchSuggestions suggest ( final SearchField aField, final String aPartialValue,
            final int aMaxSuggestions ) throws SearchException
    {
        return fSearchEngine.suggest ( aField, aPartialValue, aMaxSuggestions );
    }

    /**
     * Convenience method for calling {@link SearchEngine#closeIndex()}.
     *
     * @throws IOException on any exception occuring that indicates the index should no longer be used.
     */
    public void closeIndex ( ) throws IOException
    {
        fSearchEngine.closeIndex();
    }
}
