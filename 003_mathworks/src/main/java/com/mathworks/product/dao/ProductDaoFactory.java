/*
 * Builds a product DAO by loading the class a Source names and calling its constructor that takes
 * a DaoConfig, passing the config straight through.
 */
package com.mathworks.product.dao;

import com.mathworks.product.dao.config.DaoConfig;

import java.lang.reflect.Constructor;

/**
 * Creates the package-private DAOs through their public (DaoConfig) constructors.
 */
public final class ProductDaoFactory {

  public enum Source {
    CONTENTSM("com.mathworks.product.dao.contentsm.ContentsmDao"),
    PRODUCT_DATA_FILE("com.mathworks.product.dao.productdatafile.ProductDataFileDao");

    private final String className;

    Source(String className) {
      this.className = className;
    }
  }

  private ProductDaoFactory() {
  }

  public static ProductDao createProductDao(Source source, DaoConfig config) {
    try {
      Constructor<?> constructor = Class.forName(source.className).getConstructor(DaoConfig.class);
      // newInstance also checks access to the declaring class, so without this a public
      // constructor of a non-public class would be refused.
      constructor.setAccessible(true);
      return (ProductDao) constructor.newInstance(config);
    } catch (ReflectiveOperationException e) {
      // Any loading, lookup or construction failure surfaces as an unchecked exception carrying
      // the original as its cause.
      throw new IllegalStateException(e);
    }
  }
}
