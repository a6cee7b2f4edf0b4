package com.intellij.ide.remote;

/**
 * A licensed product of the product list; {@link #PLUGINS} stands for the paid plug-ins as a group.
 */
public class ProductItem extends ProjectContext2 {
  public static final ProductItem PLUGINS = new ProductItem(null, false);

  private final String productCode;
  private final boolean free;

  public ProductItem(String productCode, boolean free) {
    this.productCode = productCode;
    this.free = free;
  }

  public static boolean isFree(long key, ProductItem item) {
    return item.free;
  }

  public String getProductCode(long key) {
    return productCode;
  }
}
