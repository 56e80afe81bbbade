package com.mathworks.product.dao;

import com.mathworks.product.Product;

import java.util.Collection;

/**
 * A source of the installed products.
 */
public interface ProductDao {
  Collection<Product> getInstalledProducts();
}
