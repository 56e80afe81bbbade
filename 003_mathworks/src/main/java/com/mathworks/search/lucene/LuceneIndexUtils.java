package com.mathworks.search.lucene;

import com.mathworks.search.SearchField;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;

/**
 * Class used for performing some utility functions (e.g statistical analysis) on indexes.
 *
 */
public class LuceneIndexUtils {

    private LuceneIndexUtils() {
        // Prevent instantiation
    }

    /**
     * Validates each field in a collection of {@link SearchField}s, to check that they are present in the index
     * and have matching configurations.
     * 
     * @param location Index location to validate
     * @param fieldsToCheck collection of fields which are expected to exist in the index
     * @return Map of fields to {@link Boolean#TRUE} if the field is successfully validated,
     *         {@link Boolean#FALSE} otherwise. The map is ordered by iteration order of
     *         {@code fieldsToCheck}.
     * @throws IOException If a storage exception occurs opening the index.
     */
    public static <T extends SearchField> Map<T, Boolean> validateSearchFields(final IndexLocation location,
            final Collection<T> fieldsToCheck) throws IOException {
        // Keeps the iteration order of fieldsToCheck. A field given twice keeps its first
        // position.
        final Map<T, Boolean> results = new LinkedHashMap<T, Boolean>();

        // The reader is closed in every case, including when a field check throws.
        final IndexReader reader = IndexReader.open(location.getSearchDirectory());
        try {
            for (final T field : fieldsToCheck) {
                results.put(field, checkField(reader, field));
            }
            return results;
        } finally {
            reader.close();
        }
    }

    /**
     * A field passes only if its name is in the index and its indexed status matches isIndexed().
     * Stored and analyzed settings are not checked. The field-name lists are read again for every
     * field.
     */
    private static boolean checkField(final IndexReader reader, final SearchField field) {
        final Collection all = reader.getFieldNames(IndexReader.FieldOption.ALL);
        if (!all.contains(field.getFieldName())) {
            return false;
        }
        // UNINDEXED covers fields that are present but not indexed, so a stored-only field passes
        // only when isIndexed() is false.
        final IndexReader.FieldOption fieldOption = field.isIndexed() ? IndexReader.FieldOption.INDEXED : IndexReader.FieldOption.UNINDEXED;

        final Collection byStatus = reader.getFieldNames(fieldOption);
        return byStatus.contains(field.getFieldName());
    }

    /**
     * Generates statistics on the number of occurrences for a single field in the given index. Note that this 
     * method may be extremely slow, when the field has many distinct values.
     * 
     * @param location Location of the index
     * @param field field to look for
     * @return Map of distinct values for the field, to number of occurrences. The map is ordered by the terms.
     * @throws IOException If a storage exception occurs reading the index
     */
    public static Map<String, Integer> getSearchFieldStatistics(final IndexLocation location, final SearchField field) throws IOException {
        final IndexReader reader = IndexReader.open(location.getSearchDirectory());
        try {
            return getSearchFieldStatistics(reader, field);
        } finally {
            reader.close();
        }
    }

    private static Map<String, Integer> getSearchFieldStatistics(final IndexReader reader, final SearchField field) throws IOException {
        final Map<String, Integer> stats = new LinkedHashMap<String, Integer>();

        final String fieldName = field.getFieldName();
        // terms(t) positions on the first term at or after t, so the walk starts at this field's
        // first term. Terms are ordered by field and then by text, so the map comes out in term
        // order.
        final TermEnum terms = reader.terms(new Term(fieldName, ""));
        try {
            do {
                // term() is null when no term follows the start position. A field with no terms
                // gives an empty map, and the walk stops at the first term of another field.
                if (terms.term() == null || !fieldName.equals(terms.term().field())) {
                    // No more terms for this field
                    return stats;
                }
                final Term t = terms.term();
                final String value = t.text();
                // Counts the documents that contain the term, not how many times it occurs in
                // them.
                final int numDocs = reader.docFreq(t);
                stats.put(value, numDocs);
            } while (terms.next());
            return stats;
        } finally {
            terms.close();
        }
    }
}
