package com.mathworks.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A CompoundSearchExpression combines multiple search expressions in a boolean query.  This class
 * does not define how any sub-expressions are combined; sub-classes should define the actual
 * behavior.
 * 
 *
 */
public class CompoundSearchExpression extends SearchExpression {
    private List<SearchExpression> fExpressions;

    public void accept(SearchVisitor visitor) throws SearchException {
        visitor.visit(this);
    }

    /**
     * Creates an empty search expression to which other expressions can be added.
     */
    public CompoundSearchExpression() {
        fExpressions = new ArrayList<SearchExpression>();
    }

    public CompoundSearchExpression(Collection<SearchExpression> expressions) {
        fExpressions = new ArrayList<SearchExpression>(expressions);
    }

    /**
     * Creates a CompoundSearchExpression containing the list of expressions passed to it.
     */
    public CompoundSearchExpression(SearchExpression... expressions) {
        // Expressions are added in argument order, and toString keeps that order.
        this();
        for (SearchExpression expr : expressions) {
            addExpression(expr);
        }
    }

    public void addExpression(SearchExpression expression) {
        fExpressions.add(expression);
    }

    public List<SearchExpression> getExpressions() {
        // This is a read-only view; add expressions through addExpression.
        return Collections.unmodifiableList(fExpressions);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(getFieldString());
        s.append('(');
        // Length after the opening parenthesis, so a space goes only between sub-expressions. For
        // example, foo (MUST_OCCUR) and bar (MUST_NOT_OCCUR) as partial words give "(+foo*
        // -bar*)".
        int baseLength = s.length();
        for (SearchExpression expr : fExpressions) {
            if (s.length() > baseLength) {
                s.append(' ');
            }
            s.append(expr.getOperatorString());
            s.append(expr.toString());
        }
        s.append(')');
        return s.toString();
    }
}
