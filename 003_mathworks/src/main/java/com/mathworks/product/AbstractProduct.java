package com.mathworks.product;

/**
 * Base of the products that the DAOs build; each DAO supplies the values.
 */
public abstract class AbstractProduct implements Product {
}
