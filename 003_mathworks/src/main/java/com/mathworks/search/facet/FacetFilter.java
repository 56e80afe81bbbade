package com.mathworks.search.facet;

import com.mathworks.search.SearchResult;

import java.util.Collection;

/**
 * Interface which defines a filter used to analyse a search result's fields, and return one or more categories
 * within which the result should be placed. Essentially, implement this interface to view a search result
 * from a new perspective.
 * 
 */
public interface FacetFilter<T> {
    
    /**
     * Gets the facet or facets to which this search result belongs.
     * 
     * @param result Search result to analyse
     * @return Categories to which the search result belongs.
     */
    Collection<T> determineFacet(SearchResult result);

}
