package com.mathworks.search;

/**
 * Adapts a <code>SearchResult</code> to an object that can be used to communicate the query
 * results.
 *
 * Implementers of this interface must be thread safe.
 *
 * @param <T> - the type of the object adapted for the search result.
 *
 *
 */
public interface SearchResultAdapter<T>
{
    /**
     * Adapts a search result for use by a consumer of the engine.
     *
     * @param aResult - the search result to adapt.
     *
     * @return the adapted search result.
     */
    public T adaptResult ( final SearchResult aResult );
}
