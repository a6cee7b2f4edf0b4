package com.intellij.ide.remote;

import com.intellij.account.license.LicenseInfo;

/**
 * The licence state of a product: the licence that serves it, if any.
 */
public final class ProductStatus {
  private final LicenseInfo license;

  public ProductStatus(LicenseInfo license) {
    this.license = license;
  }

  public LicenseInfo getLicense(long key) {
    return license;
  }
}
