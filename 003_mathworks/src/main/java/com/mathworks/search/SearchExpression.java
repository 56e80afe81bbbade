package com.mathworks.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A SearchExpression instance defines the criteria that can be passed to a {@link SearchEngine}.
 * Sub-expressions can be combined to form more complex expressions.
 * 
 *
 */
public abstract class SearchExpression implements Visitable {
    private List<SearchField> fSearchFields;
    /**
     * The default is MUST_OCCUR, so a new expression renders with a '+' prefix.
     */
    private BooleanSearchOperator fOperator = BooleanSearchOperator.MUST_OCCUR;

    protected SearchExpression() {
    }

    protected SearchExpression(BooleanSearchOperator operator) {
        fOperator = operator;
    }

    /**
     * Adds a field to be searched for this term.
     * 
     * @return This instance.
     */
    public SearchExpression addSearchField(SearchField field) {
        // The list is created on first use; until then getSearchFields returns null instead of an
        // empty collection.
        if (fSearchFields == null) {
            fSearchFields = new ArrayList<SearchField>();
        }
        fSearchFields.add(field);
        return this;
    }

    public Collection<SearchField> getSearchFields() {
        if (fSearchFields != null) {
            return Collections.unmodifiableCollection(fSearchFields);
        } else {
            return null;
        }
    }

    /**
     * Set the boolean operator that this expression uses when combining with other sub-expressions.
     */
    public void setBooleanOperator(BooleanSearchOperator oper) {
        fOperator = oper;
    }

    public BooleanSearchOperator getBooleanOperator() {
        return fOperator;
    }

    protected final String getFieldString() {
        StringBuilder s = new StringBuilder();
        if (fSearchFields != null) {
            for (SearchField field : fSearchFields) {
                if (s.length() > 0) {
                    s.append(';');
                }
                s.append(field.getFieldName());
                // A weight of 1 is left out. For example, title with weight 2 followed by body
                // gives "title,2.0;body:".
                if (field.getWeight() != 1F) {
                    s.append(',').append(String.valueOf(field.getWeight()));
                }
            }
            s.append(':');
        }
        return s.toString();
    }

    protected final String getOperatorString() {
        switch (fOperator) {
        case MUST_NOT_OCCUR:
            return "-";
        case MUST_OCCUR:
            return "+";
        }
        // SHOULD_OCCUR gets no prefix.
        return "";
    }
}
