package com.mathworks.search;

/**
 * Defines a search expression that is expected to contain the
 * wildcard '<code>*</code>' character.
 *
 * Analyzed fields could make it difficult to perform the expected wild search.
 * For example, the stemming analyzer may cause the "laptop*" search
 * to fail due to the following:
 *
 * <pre>
 *      "laptops" -> "laptop*" -> "laptop" (no match due to the result of "laptops" being "laptop", but "laptops" never being found when searching)
 * </pre>
 *
 * It is up to implementors to define the behavior to wildcard expressions.
 *
 * This implementation will only support the wildcard operator, <code>*</code>.
 *
 *
 */
public class WildcardSearchExpression extends UnarySearchExpression
{
    /** The wildcard character. */
    public static final char WILDCARD_CHARACTER = '*';

    /**
     * Creates the wildcard expression with the default Boolean operator.
     *
     * @param aSearchString - the search string, which must not be <code>null</code>.
     */
    public WildcardSearchExpression ( final String aSearchString )
    {
        // The string keeps all its '*'s, such as "re*h*", unlike PartialWordSearchExpression,
        // which stores the prefix without its '*'. The operator defaults come from
        // SearchExpression's no-argument constructor.
        super( aSearchString );
    }

    /**
     * Creates a wildcard expression with the specified Boolean operator.
     *
     * @param aSearchString - the search string.
     * @param aOperator - the Boolean operator.
     */
    public WildcardSearchExpression (
            final String aSearchString, final BooleanSearchOperator aOperator )
    {
        // The parser builds this only when the first character is not '*', at least two characters
        // are not '*', and the '*'s are not just one trailing one.
        super( aSearchString, aOperator );
    }

    /** {@inheritDoc} */
    public void accept ( final SearchVisitor aVisitor ) throws SearchException
    {
        // The static type of this selects visit(WildcardSearchExpression).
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
        // No separator is added, and the '*'s appear as stored.
        return getFieldString() + getSearchString();
    }
}
