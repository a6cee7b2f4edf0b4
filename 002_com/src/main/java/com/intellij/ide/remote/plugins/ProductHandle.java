package com.intellij.ide.remote.plugins;

import com.intellij.ide.license.ServiceHandle;

/**
 * The pages the licensing dialogs of a paid plug-in link to: those of the plug-in's product.
 */
public class ProductHandle extends ServiceHandle {
  public ProductHandle(long key, String productName) {
    super(key, productName);
  }
}
