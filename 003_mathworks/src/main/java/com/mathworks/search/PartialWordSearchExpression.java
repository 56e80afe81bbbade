/*
 * A single-term search expression that visitors dispatch on by its own type, and whose text form
 * ends in an asterisk.
 */
package com.mathworks.search;

public class PartialWordSearchExpression extends UnarySearchExpression {
    public PartialWordSearchExpression(String searchString) {
        super(searchString);
    }

    public PartialWordSearchExpression(String searchString, BooleanSearchOperator operator) {
        super(searchString, operator);
    }

    public void accept(SearchVisitor visitor) throws SearchException {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        // With one field named title of weight 1 and the term foo, this gives title:foo*; with no
        // fields, it gives foo*.
        return getFieldString() + getSearchString() + "*";
    }
}
