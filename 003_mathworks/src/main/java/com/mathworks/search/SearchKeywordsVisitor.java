package com.mathworks.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Search visitor for getting the the list of words in a search expression.
 *
 * This does not include words that are negated.
 * However, this may not be a complete list of all words being searched for.  There are cases
 * where other words may be tested for by the search engine but do not appear in the list.
 * For example, a word may be removed due to being too common for searching, or be analyzed
 * by stemming to something entirely different than how they appear in the text.
 *
 * This class builds the list of words recursively.  The method
 * {@link #getSearchKeywords()} will return the collected list of words.
 *
 *
 */
public class SearchKeywordsVisitor implements SearchVisitor
{
    /**
     * Holds only the result of the latest visit. Each visit assigns a new list instead of
     * appending, so a visit must happen before getSearchKeywords is called.
     */
    private Collection<String> fSearchKeywords;

    /**
     * Builds the set of search keywords for a simple unary search expression.
     *
     * Only expressions with <code>MUST</code> or <code>SHOULD</code> are actually included in
     * the list of search keywords.
     *
     * @param aSimpleExpr - the expression to visit.
     */
    public void visit ( final SimpleSearchExpression aSimpleExpr )
    {
        visitUnaryExpression ( aSimpleExpr );
    }

    /**
     * Builds the set of search keywords for a partial word search expression.
     *
     * Only expressions with <code>MUST</code> or <code>SHOULD</code> are actually included in
     * the list of search keywords.
     *
     * @param aPartialExpr - the expression to visit.
     */
    public void visit ( final PartialWordSearchExpression aPartialExpr )
    {
        // A new list per visit, so words from an earlier visit never carry over.
        fSearchKeywords = new ArrayList<String>();
        if ( !aPartialExpr.getBooleanOperator ( ).equals ( BooleanSearchOperator.MUST_NOT_OCCUR ) )
        {
            // The parser stores a partial word without its trailing '*', so it is put back here.
            // For example, "rec*" is parsed to "rec" and reported as "rec*".
            fSearchKeywords.add ( aPartialExpr.getSearchString ( ) + "*" );
        }
    }

    /**
     * Builds the set of search keywords for a wildcard search expression.
     *
     * Only expressions with <code>MUST</code> or <code>SHOULD</code> are actually included in
     * the list of search keywords.
     *
     * @param aWildcardExpr - the expression to visit.
     */
    public void visit ( final WildcardSearchExpression aWildcardExpr )
    {
        visitUnaryExpression ( aWildcardExpr );
    }

    /**
     * Builds the set of search keywords for an exact phrase expression.
     *
     * Only expressions with <code>MUST</code> or <code>SHOULD</code> are actually included in
     * the list of search keywords.
     *
     * @param aExactExpr - the expression to visit.
     */
    public void visit ( final ExactPhraseSearchExpression aExactExpr )
    {
        visitUnaryExpression ( aExactExpr );
    }

    /**
     * Visits the children and adds all results to the list of search keywords.
     *
     * @param aCompoundExpr - the expression to visit.
     *
     * @throws SearchException if unable to visit an expression.
     */
    public void visit ( final CompoundSearchExpression aCompoundExpr ) throws SearchException
    {
        // The compound's own operator is not consulted; only each child's operator decides whether
        // its words are kept.
        final Collection<String> keywords = new ArrayList<String>();
        for ( final SearchExpression searchExpression : aCompoundExpr.getExpressions ( ) )
        {
            searchExpression.accept ( this );
            // Must be read right after accept, because the next child's visit replaces
            // fSearchKeywords.
            keywords.addAll ( getSearchKeywords ( ) );
        }
        // A compound with no children ends with an empty list.
        fSearchKeywords = keywords;
    }

    private void visitUnaryExpression ( final UnarySearchExpression aUnaryExpr )
    {
        fSearchKeywords = new ArrayList<String>();
        if ( !aUnaryExpr.getBooleanOperator ( ).equals ( BooleanSearchOperator.MUST_NOT_OCCUR ) )
        {
            fSearchKeywords.add ( aUnaryExpr.getSearchString ( ) );
        }
    }

    /**
     * Gets the list of search keywords based on the search expressions visited.
     *
     * @return a list of search keywords.  If not <code>null</code>, then this list
     * may be empty, in which case there are no  associated keywords.
     */
    public Collection<String> getSearchKeywords ( )
    {
        // Later visits assign a new list rather than changing this one, so a returned view keeps
        // its contents.
        return Collections.unmodifiableCollection ( fSearchKeywords );
    }

    /**
     * Convenience method for getting the search keywords of a search expression.
     *
     * This class is a visitor for each type of expression, and will determine the best way
     * to get search keywords for that type of expression.
     *
     * If for some reason an exception is thrown a {@link Collections#emptyList()} will be returned.
     *
     * @param aExpr - the search expression to get the keywords.
     *
     * @return a list of search keywords for the expression or {@link Collections#emptyList()}
     * if {@code aExpr} is null or an exception is otherwise thrown.
     */
    public static Collection<String> getSearchKeywords ( final SearchExpression aExpr )
    {
        final SearchKeywordsVisitor skv = new SearchKeywordsVisitor ( );
        try
        {
            // A null aExpr throws NullPointerException here, which the catch below turns into an
            // empty list.
            aExpr.accept ( skv );
            return skv.getSearchKeywords ( );
        }
        catch ( final Exception ex )
        {
            // Any exception, including a SearchException from a visit, gives an immutable empty
            // list rather than a partial one.
            return Collections.emptyList ( );
        }
    }
}
