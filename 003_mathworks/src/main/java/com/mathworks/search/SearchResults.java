package com.mathworks.search;

/**
 * Encapsulates the results from a search query.
 *
 * Provides iterator access to the results directly for simplicity in clients.
 *
 * @param <T> - the type of the object in the {@link SearchResults container}.
 *
 *
 */
public interface SearchResults<T> extends Iterable< T >
{
    /**
     * Returns the total number of raw results obtained from the search engine.
     *
     * @return the total number of raw results obtained from the search engine.
     */
    public int getFullResultCount();

    /**
     * Start returns the position (zero-based) in the entire set of fullResults this SearchResults object represents.
     *
     * @return int - the zero-based position this SearchResults object starts in the total raw results this
     * search could have returned.
     */
    public int getStart();

    /**
     * Returns the number of adapted search results.
     *
     * @return the number of adapted search results.
     */
    public int getNumIncluded();

    /**
     * Returns the result at the specified index.
     *
     * @param aIndex - the index of the result.
     *
     * @return the result at that index.
     *
     * @throws IndexOutOfBoundsException - if <code>aIndex >=  total</code> or <code>index < 0</code>.
     */
    public T getResult ( final int aIndex );
}
