package com.intellij.account.license;

import java.util.Date;

/**
 * A licence as the product list shows it: whether it has expired, and when it expires.
 */
public interface LicenseInfo {
  boolean isExpired(long key);

  Date getExpirationDate(long key);
}
