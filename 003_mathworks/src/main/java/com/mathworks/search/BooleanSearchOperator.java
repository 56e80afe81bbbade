/*
 * The three ways an expression can combine with others in a boolean query.
 */
package com.mathworks.search;

public enum BooleanSearchOperator {
    MUST_OCCUR,
    SHOULD_OCCUR,
    MUST_NOT_OCCUR;
}
