/*
 * Forwards each search result that the filter accepts to every wrapped collector, in list order,
 * and counts the ones it rejects. A completion signal is passed on to all the collectors.
 */
package com.mathworks.search;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A SearchResultCollector implementation that applies a filter to all results.  The filter can
 * reject results that are not to be forwarded to sub-collectors.
 * 
 *
 */
public class FilterCollector implements SearchResultCollector {
    private final SearchResultFilter fFilter;
    private final List<SearchResultCollector> fCollectors;
    private int fNumFiltered = 0;

    public FilterCollector(SearchResultFilter filter, SearchResultCollector... collectors) {
        this(filter, Arrays.asList(collectors));
    }

    public FilterCollector(SearchResultFilter filter, Collection<SearchResultCollector> collectors) {
        fFilter = filter;
        // The collectors are copied, so later changes to the caller's collection or array do not
        // change who is notified.
        fCollectors = new ArrayList<SearchResultCollector>(collectors);
    }

    public void examineResult(SearchResult result) throws SearchException {
        if (fFilter.accept(result)) {
            notifyCollectors(result);
        } else {
            // A rejected result reaches no collector. The count rises by one per rejection and is
            // never reset.
            fNumFiltered++;
        }

    }

    private void notifyCollectors(SearchResult result) throws SearchException {
        for (SearchResultCollector collector : fCollectors) {
            collector.examineResult(result);
        }
    }

    /**
     * Completion is forwarded even when every result was filtered out, so each sub-collector still
     * gets its end-of-results call.
     */
    public void resultsComplete() {
        for (SearchResultCollector collector : fCollectors) {
            collector.resultsComplete();
        }
    }

    public int getNumFiltered() {
        return fNumFiltered;
    }
}
