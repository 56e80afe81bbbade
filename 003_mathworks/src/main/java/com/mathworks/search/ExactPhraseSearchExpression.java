package com.mathworks.search;

/**
 * An ExactPhraseSearchExpression searches for complete strings without any wildcards.  There is no
 * limit to the length of the phrase (so long as it fits in memory).
 * 
 *  
 */
public class ExactPhraseSearchExpression extends UnarySearchExpression {
    public ExactPhraseSearchExpression(String searchString) {
        super(searchString);
    }

    public ExactPhraseSearchExpression(String searchString, BooleanSearchOperator operator) {
        super(searchString, operator);
    }

    public void accept(SearchVisitor visitor) throws SearchException {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        // Renders as the field prefix plus the phrase in double quotes, so foo bar with no fields
        // gives "foo bar".
        return getFieldString() + "\"" + getSearchString() + "\"";
    }
}
