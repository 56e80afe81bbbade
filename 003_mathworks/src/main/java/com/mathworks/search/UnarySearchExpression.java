package com.mathworks.search;

/**
 * Search expressions that take a single search string.
 *
 * Subclasses of this include simple single words, wildcard expressions
 * or an exact phrase.
 *
 *
 */
public abstract class UnarySearchExpression extends SearchExpression
{
    /**
     * Set only by the constructors shown here; getSearchString returns it unchanged.
     */
    private String fSearchString;

    /**
     * Creates a simple search expression.
     * The expression has no fields associated with it.
     *
     * @param aSearchString - the search string, which must not be <code>null</code>.
     */
    protected UnarySearchExpression ( final String aSearchString )
    {
        // No operator given, so SearchExpression's no-argument constructor decides the default.
        fSearchString = aSearchString;
    }

    /**
     * Creates a simple search expression.
     * The operator affects the expression, and the expression has no fields
     * associated with it.
     *
     * @param aSearchString - the search string, which must not be <code>null</code>.
     * @param aOperator - the Boolean operator for the term.
     */
    protected UnarySearchExpression ( final String aSearchString, final BooleanSearchOperator aOperator )
    {
        super ( aOperator );
        fSearchString = aSearchString;
    }

    /**
     * Returns the search string for the expression.
     *
     * @return the search string for the expression.
     */
    public String getSearchString ( )
    {
        // For a PartialWordSearchExpression the parser stores the word without its trailing '*',
        // for example "rec" for "rec*". SearchKeywordsVisitor appends the '*' again.
        return fSearchString;
    }


}
