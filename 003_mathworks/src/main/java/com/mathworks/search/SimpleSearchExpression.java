package com.mathworks.search;

/**
 * A simple search expression.
 *
 * Simple search expressions are exact expressions with no special characters.
 *
 *
 */
public class SimpleSearchExpression extends UnarySearchExpression
{

    /**
     * Creates a simple search expression that would ideally match a single term in the index.
     *
     * @param aSearchString - the search string.
     */
    public SimpleSearchExpression ( final String aSearchString )
    {
        // No operator given, so the default comes from SearchExpression's no-argument constructor.
        super( aSearchString );
    }

    /**
     * Creates a simple search expression with a Boolean operator.
     *
     * @param aSearchString - the search string.
     * @param aOperator - the Boolean operator for the term.
     */
    public SimpleSearchExpression ( final String aSearchString, final BooleanSearchOperator aOperator )
    {
        super( aSearchString, aOperator );
    }

    /** {@inheritDoc} */
     public void accept ( final SearchVisitor aVisitor )
        throws SearchException
     {
         // Overload resolution uses the static type of this, so this call picks
         // visit(SimpleSearchExpression). Moving accept into a superclass would pick a different
         // overload.
         aVisitor.visit( this );
     }

    /**
     * Stringifies the expression as the field string followed by the search string.
     *
     * {@inheritDoc}
     */
    @Override
    public String toString ( )
    {
        // No separator is added; any delimiter must come from getFieldString.
        return getFieldString() + getSearchString();
    }
}
