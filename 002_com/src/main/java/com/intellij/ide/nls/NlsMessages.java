package com.intellij.ide.nls;

import com.intellij.DynamicBundle;

/**
 * The texts of the product list, from the "messages.NlsMessages" resource bundle, formatted with their parameters.
 */
public final class NlsMessages {
  private static final DynamicBundle BUNDLE = new DynamicBundle("messages.NlsMessages");

  private NlsMessages() {
  }

  public static String message(long key, String bundleKey, Object... params) {
    return BUNDLE.getMessage(bundleKey, params);
  }
}
