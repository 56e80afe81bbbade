package com.mathworks.search;

/**
 * Visits the different types of search expressions.
 *
 * The main purpose of this is to allow search expressions to be implemented one way, but
 * then allow traversal of the expressions without having to necessarily know each type at
 * any given point in time.
 *
 *
 */
public interface SearchVisitor
{
    /**
     * Visits a simple search expression.
     *
     * @param aSimpleExpr - the expression to visit.
     *
     * @throws SearchException if visit failed.
     */
    public void visit ( final SimpleSearchExpression aSimpleExpr ) throws SearchException;

    /**
     * Visits a partial search expression.
     *
     * @param aPartialExpr - the expression to visit.
     *
     * @throws SearchException if visit failed.
     */
    public void visit ( final PartialWordSearchExpression aPartialExpr ) throws SearchException;

    /**
     * Visits a wildcard search expression.
     *
     * @param aWildcardExpr - the expression to visit.
     *
     * @throws SearchException if visit failed.
     */
    public void visit ( final WildcardSearchExpression aWildcardExpr ) throws SearchException;

    /**
     * Visits an exact phrase search expression.
     *
     * @param aExactExpr - the expression to visit.
     *
     * @throws SearchException if visit failed.
     */
    public void visit ( final ExactPhraseSearchExpression aExactExpr ) throws SearchException;

    /**
     * Visits a compound search expression.
     *
     * @param aCompoundExpr - the expression to visit.
     *
     * @throws SearchException if visit failed.
     */
    public void visit ( final CompoundSearchExpression aCompoundExpr ) throws SearchException;
}
