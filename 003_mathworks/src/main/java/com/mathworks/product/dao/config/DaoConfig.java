package com.mathworks.product.dao.config;

/**
 * Where a product DAO reads from; each DAO casts it to the kind it needs.
 */
public interface DaoConfig {
}
