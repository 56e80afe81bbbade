package com.mathworks.search;

/**
 * Allows an object to be visited using a <code>SearchVisitor</code>.
 *
 *
 */
public interface Visitable
{
    /**
     * Accepts a search visitor.
     *
     * @param aVisitor - the visitor.
     *
     * @throws SearchException if the visit failed.
     */
    public void accept ( final SearchVisitor aVisitor ) throws SearchException;
}
