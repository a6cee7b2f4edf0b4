package com.intellij.ide.dialogs;

import com.intellij.DynamicBundle;

/**
 * The texts of the licensing dialogs, from the "messages.LicensingBundle" resource bundle, formatted with their
 * parameters.
 */
public final class Bundle {
  private static final DynamicBundle BUNDLE = new DynamicBundle("messages.LicensingBundle");

  private Bundle() {
  }

  public static String message(long key, String bundleKey, Object... params) {
    return BUNDLE.getMessage(bundleKey, params);
  }
}
