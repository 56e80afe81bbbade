package com.mathworks.search;

/**
 * Simply returns the {@link SearchResult} that is given to it to adapt.
 *
 *
 */
public class SimpleResultAdapter implements SearchResultAdapter< SearchResult >
{
    /**
     * Returns the {@link SearchResult} passed in, as no adaptation is required.
     *
     * @param aResult - the search result.
     *
     * @return the search result.
     */
    public SearchResult adaptResult ( final SearchResult aResult )
    {
        // Returns the same instance, not a copy; a null result stays null.
        return aResult;
    }
}
