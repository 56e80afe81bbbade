package com.mathworks.search.facet;

/**
 * Class which represents a single facet, and the number of times a search result occurred with that
 * facet.
 *
 */
public class FacetResult<T> {
    
    private final T fCategory;
    /**
     * Starts at 1 because an instance is only created when the first result with this category is
     * seen, and that result is counted here.
     */
    private int fNumResults = 1;
    
    public FacetResult(T facet) {
        fCategory = facet;
    }

    /**
     * @return The category for this result
     */
    public T getCategory() {
        return fCategory;
    }
    
    /**
     * @return The total number of search results with this category
     */
    public int getNumResults() {
        return fNumResults;
    }
    
    public void increment() {
        fNumResults++;
    }
    
}
