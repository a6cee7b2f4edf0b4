package com.intellij.ide.remote.proxy;

import com.intellij.ide.remote.BuildInfoSource;
import com.intellij.ide.remote.ProductDescriptor;

/**
 * The build information of a paid plug-in's product.
 */
public class DefaultBuildInfoSource extends BuildInfoSource {
  private final ProductDescriptor product;

  public DefaultBuildInfoSource(ProductDescriptor product, long key) {
    this.product = product;
  }

  /** A plug-in's product names no licence server of its own. */
  @Override
  public Object getServerInfo(long key) {
    return null;
  }
}
