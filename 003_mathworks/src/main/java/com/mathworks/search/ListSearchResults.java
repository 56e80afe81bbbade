package com.mathworks.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This provides wraps a list of results in a window into the total results available. This allows
 * multi-page results to be returned and navigated even if the engine doesn't do it itself.
 *
 *
 */
public class ListSearchResults<T> implements SearchResults<T> {
    private final List<T> fResults = new ArrayList<T>();
    private final int fTotalResults;
    private final int fStart;

    /**
     * Creates a new results set with all results provided, starting at the first overall result.
     */
    public ListSearchResults(Collection<T> results) {
        // A null collection gives an empty set with a total of 0.
        this(results, (results == null) ? 0 : results.size(), 0);
    }

    /**
     * Creates new collection of results that includes results that will not be returned in
     * {@link #iterator()}
     */
    public ListSearchResults(Collection<T> results, int totalResults, int start) {
        // The results are copied, so the caller's collection can change afterwards; null adds
        // nothing.
        if (results != null) {
            fResults.addAll(results);
        }
        fTotalResults = totalResults;
        fStart = start;
    }

    public int getFullResultCount() {
        return fTotalResults;
    }

    public int getStart() {
        return fStart;
    }

    public int getNumIncluded() {
        return fResults.size();
    }

    public T getResult(int resultNum) {
        // resultNum is an overall index. With start 20, getResult(23) returns the fourth included
        // item.
        return fResults.get(resultNum - fStart);
    }

    public Iterator<T> iterator() {
        return fResults.iterator();
    }
}
