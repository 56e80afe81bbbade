package com.mathworks.search;

/**
 * The object which stores all of the information necessary to perform a full-text search.
 * 
 *
 */
public class SearchCriteria {
    private SearchExpression fExpression;
    private int fMaxResults;

    public SearchCriteria(SearchExpression expression) {
        // The limit stays at -1 until setMaxResults is called.
        fMaxResults = -1;
        fExpression = expression;
    }

    public SearchExpression getExpression() {
        return fExpression;
    }

    public void setMaxResults(int maxResults) {
        fMaxResults = maxResults;
    }

    public int getMaxResults() {
        return fMaxResults;
    }

    @Override
    public String toString() {
        // Returns null, not the text "null", when there is no expression.
        return (fExpression == null) ? null : fExpression.toString();
    }
}
