package com.mathworks.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A result adapter implementation that copies all field values from the original {@link
 * SearchResult}s into a separate cache.  The cached results are passed to another adapter (provided
 * when the instance is created).
 * 
 *
 */
public class CachingResultAdapter<T> implements SearchResultAdapter<T> {
    private final Collection<SearchField> fFields;
    private final SearchResultAdapter<T> fRealAdapter;

    private CachingResultAdapter(SearchResultAdapter<T> realAdapter, Collection<SearchField> fieldsToCache) {
        fRealAdapter = realAdapter;
        // The field list is copied, so later changes to the caller's collection do not change
        // which fields get cached.
        fFields = new ArrayList<SearchField>(fieldsToCache);
    }

    /**
     * Creates an instance which returns the cached results directly.
     */
    public static CachingResultAdapter<SearchResult> createAdapter(Collection<SearchField> fieldsToCache) {
        return new CachingResultAdapter<SearchResult>(new SimpleResultAdapter(), fieldsToCache);
    }

    /**
     * Creates an instance which returns the cached results via the provided adapter.
     * 
     * @param realAdapter The adapter that returns the original search result data.
     */
    public static <T> CachingResultAdapter<T> createAdapter(SearchResultAdapter<T> realAdapter, Collection<SearchField> fieldsToCache) {
        return new CachingResultAdapter<T>(realAdapter, fieldsToCache);
    }

    public T adaptResult(SearchResult result) {
        // The score and every listed field are read now, so the wrapped adapter reads only the
        // cache and never the original result.
        CachingResultAdapter<T>.CachedSearchResult cached = new CachedSearchResult(result);
        return fRealAdapter.adaptResult(cached);
    }

    /**
     * A {@link SearchResult} implementation that stores all the field values provided by a real
     * SearchResult instance.
     * 
     */
    private class CachedSearchResult implements SearchResult {
        private final Map<String, String> iFieldValues = new HashMap<String, String>();
        private final float iScore;

        private CachedSearchResult(SearchResult result) {
            iScore = result.getScore();
            for (SearchField field : fFields) {
                // Only the listed fields are copied; looking up any other name on the cached
                // result returns null.
                iFieldValues.put(field.getFieldName(), result.getFieldValue(field.getFieldName()));
            }
        }

        public String getFieldValue(String fieldName) {
            return iFieldValues.get(fieldName);
        }

        public float getScore() {
            return iScore;
        }
    }
}
