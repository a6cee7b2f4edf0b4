// Stand-in for the host's product names, taken from the property idea.product.name.
package com.intellij.openapi.application;

import java.util.Locale;

/**
 * The full name equals the short name here; the platform keeps them separate.
 */
public final class ApplicationNamesInfo {
  private static final ApplicationNamesInfo INSTANCE = new ApplicationNamesInfo(System.getProperty("idea.product.name", "Host"));
  private final String productName;

  private ApplicationNamesInfo(String productName) {
    this.productName = productName;
  }

  public static ApplicationNamesInfo getInstance() {
    return INSTANCE;
  }

  public String getProductName() {
    return productName;
  }

  public String getFullProductName() {
    return productName;
  }

  public String getLowercaseProductName() {
    return productName.toLowerCase(Locale.ROOT);
  }
}
