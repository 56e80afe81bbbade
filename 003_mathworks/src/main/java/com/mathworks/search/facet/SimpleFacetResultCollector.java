package com.mathworks.search.facet;

import com.mathworks.search.SearchResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Convenience class for collecting and sorting facets
 *
 */
public class SimpleFacetResultCollector<T> implements FacetResultCollector<T> {

    private final FacetFilter<T> fFilter;
    /**
     * Keyed by category, so the equals and hashCode of T decide which facets merge into one count.
     */
    private final Map<T, FacetResult<T>> fResults = new HashMap<T, FacetResult<T>>();
    private final Comparator<FacetResult<T>> fComparator;
    /**
     * Null until resultsComplete runs; getResults throws until then.
     */
    private List<FacetResult<T>> fListResults = null;

    /**
     * 
     * @param filter filter used to locate search result facets
     * @param comparator comparator used to sort facets when search is complete
     */
    private SimpleFacetResultCollector(final FacetFilter<T> filter, final Comparator<FacetResult<T>> comparator) {
        fFilter = filter;
        fComparator = comparator;
    }

    /**
     * Creates a {@link FacetResultCollector} to collect and sort this facet.
     * 
     * @param <T> Type of category
     * @param filter filter used to locate search result facets
     * @return Newly created collector
     */
    public static <T extends Comparable<T>> SimpleFacetResultCollector<T> createCollector(final FacetFilter<T> filter) {
        // Orders facets by the natural ordering of their categories.
        return new SimpleFacetResultCollector<T>(filter, new ComparableFacetResultComparator<T>());
    }

    /**
     * Creates a {@link FacetResultCollector} to collect and sort this facet.
     * 
     * @param <T> Type of category
     * @param filter filter used to locate search result facets
     * @param comparator to use to sort categories
     * @return Newly created collector
     */
    public static <T> SimpleFacetResultCollector<T> createFacetComparatorCollector(final FacetFilter<T> filter, final Comparator<? super T> comparator) {
        // Orders facets by their categories with the given comparator, ignoring counts.
        return new SimpleFacetResultCollector<T>(filter, new DefaultFacetResultComparator<T>(comparator));
    }

    /**
     * Creates a {@link FacetResultCollector} to collect and sort this facet.
     * 
     * @param <T> Type of category
     * @param filter filter used to locate search result facets
     * @param comparator to use to sort categories
     * @return Newly created collector
     */
    public static <T> SimpleFacetResultCollector<T> createResultComparatorCollector(final FacetFilter<T> filter, final Comparator<FacetResult<T>> comparator) {
        return new SimpleFacetResultCollector<T>(filter, comparator);
    }

    /**
     * Creates a {@link FacetResultCollector} to collect and sort this facet, sorting
     * by number of matches within each category.
     * 
     * @param <T> Type of category
     * @param filter filter used to locate search result facets
     * @return Newly created collector
     */
    public static <T> SimpleFacetResultCollector<T> createSortByResultCountCollector(final FacetFilter<T> filter) {
        // Orders facets from most to fewest matching results.
        return createResultComparatorCollector(filter, new ResultCountComparator<T>());
    }

    private static class ComparableFacetResultComparator<T extends Comparable<T>> implements Comparator<FacetResult<T>> {
        @Override
        public int compare(final FacetResult<T> result1, final FacetResult<T> result2) {
            final T category1 = result1.getCategory();
            final T category2 = result2.getCategory();
            return category1.compareTo(category2);
        }
    }

    private static class DefaultFacetResultComparator<T> implements Comparator<FacetResult<T>> {

        private final Comparator<? super T> iComparator;

        private DefaultFacetResultComparator(final Comparator<? super T> comparator) {
            iComparator = comparator;
        }

        @Override
        public int compare(final FacetResult<T> result1, final FacetResult<T> result2) {
            return iComparator.compare(result1.getCategory(), result2.getCategory());
        }
    }

    /**
     * Counts are always at least 1, so the subtraction cannot overflow. For example, counts 7 and
     * 3 give -4, which puts the 7 first.
     */
    private static class ResultCountComparator<T> implements Comparator<FacetResult<T>> {
        @Override
        public int compare(final FacetResult<T> result1, final FacetResult<T> result2) {
            // reversed for most-to-least sorting
            return result2.getNumResults() - result1.getNumResults();
        }
    }

    @Override
    public void examineResult(final SearchResult result) {
        // An empty collection adds nothing. A category listed twice for one result is counted
        // twice.
        final Collection<T> facets = fFilter.determineFacet(result);
        for (final T facet : facets) {
            if (fResults.containsKey(facet)) {
                fResults.get(facet).increment();
            } else {
                fResults.put(facet, new FacetResult<T>(facet));
            }
        }
    }

    @Override
    public void resultsComplete() {
        // Builds a new sorted list from the counts so far on each call. Facets that compare equal
        // keep the map's iteration order, which is undefined.
        fListResults = new ArrayList<FacetResult<T>>();
        fListResults.addAll(fResults.values());
        Collections.sort(fListResults, fComparator);
    }

    @Override
    public List<FacetResult<T>> getResults() {
        if (fListResults == null) {
            throw new IllegalStateException("Results not yet complete");
        }
        // Read-only view of the current list. A later resultsComplete replaces the list, so views
        // returned earlier keep showing the old one.
        return Collections.unmodifiableList(fListResults);
    }

}
