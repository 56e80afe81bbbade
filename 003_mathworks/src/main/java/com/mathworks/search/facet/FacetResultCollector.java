package com.mathworks.search.facet;

import com.mathworks.search.SearchResultCollector;

import java.util.List;

/**
 * Interface for collecting facets from a search, and returning categories which match the
 * criteria.
 * 
 */
public interface FacetResultCollector<T> extends SearchResultCollector {
    
    /**
     * Gets the facet results for this collector.
     * 
     * @return The facet results for this search collector.
     */
    List<FacetResult<T>> getResults() ;

}
