/*
 * Runs searches over one or more Lucene index locations. A LuceneSearchVisitor turns the criteria
 * into a Lucene query, the searcher is opened lazily, and each hit is wrapped as a SearchResult
 * and handed to every collector before each collector's resultsComplete is called. fSearcher is
 * the shared state: openIndex sets it by location count, the search, suggest and explain paths
 * reopen it when it is null, and closeIndex clears it.
 */
package com.mathworks.search.lucene;

import com.mathworks.search.BooleanSearchOperator;
import com.mathworks.search.SearchCriteria;
import com.mathworks.search.SearchEngine;
import com.mathworks.search.SearchException;
import com.mathworks.search.SearchField;
import com.mathworks.search.SearchLanguage;
import com.mathworks.search.SearchResult;
import com.mathworks.search.SearchResultCollector;
import com.mathworks.search.SearchSuggestions;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Explanation;
import org.apache.lucene.search.Hit;
import org.apache.lucene.search.HitCollector;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;

/**
 * {@link SearchEngine} implementation for Lucene. The search criteria is
 * converted to a Lucene query by a {@link LuceneSearchVisitor}.
 * 
 */
public class LuceneSearchEngine implements SearchEngine {

    /**
     * Handed to every LuceneSearchVisitor, so query text is analyzed the same way for every
     * search.
     */
    private final Analyzer fAnalyzer;
    private final Collection<SearchField> fDefaultFields;
    /**
     * Copied from the varargs array, so the set of locations cannot change after construction.
     */
    private final IndexLocation[] fLocations;
    /**
     * Null before the first open, after closeIndex, and always when there are no locations.
     */
    private MWSearcher fSearcher;

    /**
     * 
     * @param language language to analyze advanced search fields in
     * @param defaultFields fields to search by default in free text searches
     * @param locations index locations to search in
     */
    public LuceneSearchEngine(final SearchLanguage language, final Collection<? extends SearchField> defaultFields, final IndexLocation... locations) {
        this(new MWAnalyzer(language).getSearchAnalyzer(), defaultFields, locations);
    }
    
    /**
     * 
     * @param analyzer analyzer to use when matching advanced search and free text fields
     * @param defaultFields fields to search by default in free text searches
     * @param locations index locations to search in
     */
    public LuceneSearchEngine(final Analyzer analyzer, final Collection<? extends SearchField> defaultFields, final IndexLocation... locations) {
        fAnalyzer = analyzer;
        fDefaultFields = new LinkedList<SearchField>(defaultFields);

        fLocations = new IndexLocation[locations.length];
        System.arraycopy(locations, 0, fLocations, 0, locations.length);
    }

    @Override
    public void openIndex() throws IOException {
        // Zero locations leave no searcher, so searches see nothing. Two or more are wrapped in an
        // MWMultiSearcher. Exactly one uses the location's shared searcher, which is created on
        // first request and reused.
        if (fLocations == null || fLocations.length == 0) {
            fSearcher = null;
        } else if (fLocations.length > 1) {
            fSearcher = new MWMultiSearcher(fLocations);
        } else {
            fSearcher = fLocations[0].getSearcher();
        }
    }

    private void openIfNecessary() throws IOException {
        // With zero locations this never opens anything, and the getters below return null.
        if (fSearcher == null && fLocations != null && fLocations.length > 0) {
            openIndex();
        }
    }

    private Searcher getIndexSearcher() throws IOException {
        openIfNecessary();
        return fSearcher != null ? fSearcher.getSearcher() : null;
    }

    private IndexReader getIndexReader() throws IOException {
        openIfNecessary();
        return fSearcher != null ? fSearcher.getReader() : null;
    }

    @Override
    public final void search(final SearchCriteria criteria, final SearchResultCollector... collectors) throws SearchException {
        // The query is built before any index I/O, so a bad expression fails without opening the
        // index.
        final Query query = toLuceneQuery(criteria);
        try {
            final Searcher searcher = getIndexSearcher();
            final int maxResults = criteria.getMaxResults();
            if (searcher == null) {
                // With no locations there is nothing to search, so no collector sees a result.
            } else if (maxResults > 0) {
                searchMaxResults(searcher, query, maxResults, collectors);
            } else {
                searchAllResults(searcher, query, collectors);
            }
        } catch (final IOException ioe) {
            throw new SearchException(ioe);
        }
        // Runs even when there is no searcher, so collectors such as SimpleFacetResultCollector
        // end with an empty list instead of throwing. An IOException skips this step.
        for (final SearchResultCollector collector : collectors) {
            collector.resultsComplete();
        }
    }

    private void searchMaxResults(final Searcher searcher, final Query query, final int maxResults, final SearchResultCollector... collectors)
            throws IOException, SearchException {
        final Hits hits = searcher.search(query);

        final Iterator hitsIterator = hits.iterator();
        // Stops at whichever runs out first, maxResults or the hits.
        for (int i = 0; i < maxResults && hitsIterator.hasNext(); i++) {
            final Hit hit = (Hit) hitsIterator.next();
            final SearchResult result = new HitSearchResult(hit);
            for (final SearchResultCollector collector : collectors) {
                collector.examineResult(result);
            }
        }
    }

    private void searchAllResults(final Searcher searcher, final Query query, final SearchResultCollector... collectors) throws IOException {
        // Every matching document reaches the collectors as Lucene scores it, with no ranking by
        // score.
        final HitCollector hitCollector = new CollectorAdapter(searcher, collectors);
        searcher.search(query, hitCollector);
    }

    @Override
    public final SearchSuggestions suggest(final SearchField field, final String partialText, final int maxSuggestions) throws SearchException {
        // A null field yields empty suggestions without touching the index.
        if (field == null) {
            return SearchSuggestions.emptySuggestions();
        }

        try {
            final IndexReader reader = getIndexReader();
            if (reader != null) {
                // Uses the reader of the shared searcher, so suggestions come from the same
                // indexes as searches.
                final SuggestionProvider provider = new SuggestionProvider(reader, field);
                return provider.getSuggestions(partialText, maxSuggestions);
            } else {
                return SearchSuggestions.emptySuggestions();
            }
        } catch (final IOException ioe) {
            throw new SearchException(ioe);
        }
    }

    @Override
    public void closeIndex() throws IOException {
        if (fSearcher != null) {
            // Closed through the locations, which also drop their shared searchers, so a later
            // search opens new ones.
            fSearcher = null;
            for (final IndexLocation location : fLocations) {
                location.closeIndex();
            }
        }
    }

    /**
     * Returns null rather than an empty map when there are no locations. Otherwise the map follows
     * hit rank, capped at num: asking for 5 with 2 hits gives 2 entries.
     */
    public Map<SearchResult, Explanation> explain(final SearchCriteria criteria, final int num) throws SearchException {
        final Map<SearchResult, Explanation> explanations = new LinkedHashMap<SearchResult, Explanation>();

        final Query query = toLuceneQuery(criteria);
        try {
            final Searcher searcher = getIndexSearcher();
            if (searcher == null) {
                return null;
            }
            final Hits hits = searcher.search(query);
            for (int i = 0; i < Math.min(num, hits.length()); i++) {
                final float score = hits.score(i);
                final int docId = hits.id(i);
                // Takes the same searcher that produced the hits, so the document is loaded only
                // if a field value is later requested.
                final SearchResult result = new HitCollectorSearchResult(fSearcher.getSearcher(), docId, score);
                explanations.put(result, searcher.explain(query, hits.id(i)));
            }
        } catch (final IOException ioe) {
            throw new SearchException(ioe);
        }
        return explanations;
    }

    private Query toLuceneQuery(final SearchCriteria criteria) throws SearchException {
        final LuceneSearchVisitor lsv = new LuceneSearchVisitor(fAnalyzer, fDefaultFields);
        criteria.getExpression().accept(lsv);
        // Expressions that are not negated at the top level are used as the visitor built them.
        if (criteria.getExpression().getBooleanOperator() != BooleanSearchOperator.MUST_NOT_OCCUR) {
            return lsv.getBaseQuery();
        }
        // A negated top-level expression keeps its NOT: every document but the ones it matches.
        final BooleanQuery query = new BooleanQuery();
        // Lucene matches nothing for a boolean query that holds only MUST_NOT clauses, so a
        // match-all clause is required for the exclusion to return any documents.
        query.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
        query.add(lsv.getBaseQuery(), BooleanClause.Occur.MUST_NOT);
        return query;
    }

    /**
     * Bridges Lucene's per-hit callback to the collectors. One HitCollectorSearchResult is shared
     * by all collectors for a hit, so its document is loaded at most once.
     */
    private static class CollectorAdapter extends HitCollector {

        private final Searcher iSearcher;
        private final SearchResultCollector[] iResultCollectors;

        private CollectorAdapter(final Searcher searcher, final SearchResultCollector... resultCollector) {
            iSearcher = searcher;
            iResultCollectors = resultCollector;
        }

        @Override
        public void collect(final int docNum, final float score) {
            // The catch sits outside the loop, so a SearchException from one collector stops this
            // hit from reaching the collectors after it. The next hit still reaches all of them.
            try {
                final HitCollectorSearchResult result = new HitCollectorSearchResult(iSearcher, docNum, score);
                for (final SearchResultCollector collector : iResultCollectors) {
                    collector.examineResult(result);
                }
            } catch (final SearchException swallowException) {
                // Ignored; the search carries on with the next hit
            }
        }
    }

}
