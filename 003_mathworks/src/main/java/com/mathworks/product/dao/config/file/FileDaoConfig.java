package com.mathworks.product.dao.config.file;

import com.mathworks.product.dao.config.DaoConfig;

/**
 * A DAO configuration naming a folder: the host root the DAOs read.
 */
public class FileDaoConfig implements DaoConfig {
  private final String path;

  public FileDaoConfig(String path) {
    this.path = path;
  }

  public String getPath() {
    return path;
  }
}
