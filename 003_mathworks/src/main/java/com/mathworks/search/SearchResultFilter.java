package com.mathworks.search;

/**
 * Allows search results to be filtered before being handed off to the search result
 * collector.
 *
 *
 */
public interface SearchResultFilter
{
    /**
     * Indicates whether a result is allowed by the filter.
     *
     * Implementers of this interface are responsible for thread safety, as multiple search results may be passed to
     * the filter at one time.
     *
     * @param aResult - the result to check.
     *
     * @return <code>true</code> if result allowed, <code>false</code> otherwise.
     */
    public boolean accept ( final SearchResult aResult );
}
