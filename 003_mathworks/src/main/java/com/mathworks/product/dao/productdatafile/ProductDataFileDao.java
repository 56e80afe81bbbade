/*
 * Lists installed products for the configured root by asking InstalledProductFactory and wrapping
 * each InstalledProduct in an adapter. The adapter copies name, number, version and release when
 * it is constructed, so later getter calls read those copies and not the source object. Because
 * getDate returns an empty string, these products carry no date, unlike the ones built by
 * ContentsmDao.
 */
package com.mathworks.product.dao.productdatafile;

import com.mathworks.install.InstalledProduct;
import com.mathworks.install.InstalledProductFactory;
import com.mathworks.product.AbstractProduct;
import com.mathworks.product.Product;
import com.mathworks.product.dao.ProductDao;
import com.mathworks.product.dao.config.DaoConfig;
import com.mathworks.product.dao.config.file.FileDaoConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Logger;

final class ProductDataFileDao implements ProductDao {
  private static final Logger log = Logger.getLogger("com.mathworks.product.dao.contentsm.ProductDataFileDao");
  private String matlabRootPath = "";//$NON-NLS-1$

  public ProductDataFileDao(DaoConfig daoConfig) {
    // The config must be a FileDaoConfig, otherwise the cast throws ClassCastException.
    matlabRootPath = ((FileDaoConfig) daoConfig).getPath();
  }

  @Override
  public Collection<Product> getInstalledProducts() {

    Collection<InstalledProduct> mwProducts = InstalledProductFactory
        .getInstalledProducts(matlabRootPath);
    Collection<Product> products = new ArrayList<Product>();
    for (InstalledProduct mwProd : mwProducts) {
      // Callers see only the Product interface, never InstalledProduct.
      products.add(new MWProductAdapter(mwProd));// decouple interface
    }
    log.fine("ProductDataFileDao getInstalledProducts returning a collection of size: "
        + products.size());
    return products;
  }

  private final class MWProductAdapter extends AbstractProduct {

    private final String name;
    private final int number;
    private final String version;
    private final String release;

    public MWProductAdapter(InstalledProduct mwProd) {
      this.name = mwProd.getName();
      this.number = mwProd.getNumber();
      this.version = mwProd.getVersion();
      this.release = mwProd.getRelease();
    }

    @Override
    public Integer getBitNumber() {
      // The int is autoboxed to Integer on each call.
      return number;
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public String getVersion() {
      return version;
    }

    @Override
    public String getRelease() {
      return release;
    }

    @Override
    public String getDate() {
      return "";
    }

    @Override
    public String toString() {
      return name;
    }
  }
}
