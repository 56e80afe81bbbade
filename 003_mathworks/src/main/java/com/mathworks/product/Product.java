package com.mathworks.product;

/**
 * An installed product as a product DAO reports it.
 */
public interface Product {
  Integer getBitNumber();

  String getName();

  String getVersion();

  String getRelease();

  String getDate();
}
