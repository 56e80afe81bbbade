package com.mathworks.search;

import java.io.Serializable;
import java.util.Comparator;

/**
 *
 * Comparator that sorts results by highest score first.
 *
 *
 */
public class SearchResultScoreComparator implements Comparator< SearchResult >, Serializable {

    /**
     *  Returns a positive value if result2's score is higher than result1's, a negative value if result1's is higher, 0 if equal.
     * @param result1 - first result to compare
     * @param result2 - second result to compare
     * @return - negative if result1 has the higher score, 0 if equal, positive if result2 has the higher score.
     */
    @Override
    public int compare(final SearchResult result1, final SearchResult result2) {
        // The arguments are swapped to get descending order. Float.compareTo ranks NaN above every
        // value, so a NaN score sorts first.
        return Float.valueOf(result2.getScore()).compareTo(result1.getScore());
    }

}
