package com.mathworks.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A {@link SearchResultCollector} implementation that collects all results it gets into a list so
 * that they may be retrieved later.  It also provides "sub-lists" so that less than all of the
 * the results that have been collected may be retrieved. The number of results that can be
 * retrieved is restricted by the integer range of {@link Integer#MAX_VALUE} (2 raised to the
 * power of 31 minus 1, app. 2.1 billion).
 *
 * @param <T> The type of the results collected after passing each search result through a {@link
 * SearchResultAdapter}
 */
public class ListSearchResultCollector<T> implements SearchResultCollector {
    private final SearchResultAdapter<T> fAdapter;
    private final List<SearchResult> fCollectedResults;
    private final Comparator<SearchResult> fComparator;

    private ListSearchResultCollector(SearchResultAdapter<T> adapter) {
        // Without a comparator, results are ordered by SearchResultScoreComparator.
        this(adapter, new SearchResultScoreComparator());
    }

    private ListSearchResultCollector(SearchResultAdapter<T> adapter, Comparator<SearchResult> comparator) {
        fAdapter = adapter;
        // Raw results are stored, and only the requested page is passed through the adapter.
        fCollectedResults = new ArrayList<SearchResult>();
        fComparator = comparator;
    }

    /**
     * Creates a new search result collector that will return the raw SearchResult objects.
     */
    public static ListSearchResultCollector<SearchResult> createCollector() {
        return new ListSearchResultCollector<SearchResult>(new SimpleResultAdapter());
    }

    /**
     * Creates a new search result collector that does comparisons using the specified comparator and
     * will return the raw SearchResult objects.
     */
    public static ListSearchResultCollector<SearchResult> createCollector(Comparator<SearchResult> comparator) {
        return new ListSearchResultCollector<SearchResult>(new SimpleResultAdapter(), comparator);
    }

    /**
     * Creates a new collector that extracts information from each result using the given {@link
     * SearchResultAdapter}.
     */
    public static <T> ListSearchResultCollector<T> createCollector(SearchResultAdapter<T> adapter) {
        return new ListSearchResultCollector<T>(adapter);
    }

    /**
     * Creates a new collector that extracts information from each result using the given {@link
     * SearchResultAdapter} and does comparisons using the specified comparator.
     */
    public static <T> ListSearchResultCollector<T> createCollector(SearchResultAdapter<T> adapter, Comparator<SearchResult> comparator) {
        return new ListSearchResultCollector<T>(adapter, comparator);
    }

    /**
     * Stores a search result in the list of hits.
     */
    public void examineResult(SearchResult result) throws SearchException {
        // Results are stored unsorted; sorting happens in each getResults call.
        fCollectedResults.add(result);
    }

    /**
     * Does nothing; sub-classes may override this method to do late processing on the complete result
     * set.
     */
    public void resultsComplete() {}

    /**
     * Returns the number of results collected, that is, the number of calls to {@link
     * #examineResult}.
     */
    public int getNumResults() {
        return fCollectedResults.size();
    }

    /**
     * Returns the results collected starting with the specified offset into the overall results.  The
     * index of the result *inside* of the returned list will be less than the specified start offset.
     *
     * @param start The offset into the overall results that will be the first item in the returned
     * list.
     */
    public SearchResults<T> getResults(int start, int numResults) throws SearchException {
        List<SearchResult> toInclude = getResultsToInclude(start, numResults);
        List<T> external = new ArrayList<T>();
        for (SearchResult rawResult : toInclude) {
            external.add(fAdapter.adaptResult(rawResult));
        }
        // The total counts every collected result, not only this page, and start is kept for
        // getResult offsets.
        return new ListSearchResults<T>(external, fCollectedResults.size(), start);
    }

    private List<SearchResult> getResultsToInclude(int start, int numResults) {
        if (fCollectedResults.size() > start) {
            // Sorts the stored list in place, so every page sees the same order.
            Collections.sort(fCollectedResults, fComparator);

            // With start at or below 0, and either no positive count or a window reaching the end,
            // the whole sorted list is returned.
            if (start <= 0 && (numResults <= 0 || start + numResults >= fCollectedResults.size())) {
                return fCollectedResults;
            }
            // For example, with 25 results and numResults 10, start 10 gives items 10 to 19 and
            // start 20 gives items 20 to 24.
            return fCollectedResults.subList(start, numResults <= 0 ? fCollectedResults.size()
                    : Math.min(start + numResults, fCollectedResults.size()));
        }
        // A start at or past the end gives an empty page and skips the sort.
        return Collections.emptyList();
    }
}
