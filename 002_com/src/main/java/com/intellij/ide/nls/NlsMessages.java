package com.intellij.ide.nls;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the product list, from the "messages.NlsMessages" resource bundle, formatted with their parameters;
 * a key without a text is shown as itself.
 */
public final class NlsMessages {
  private static final String BUNDLE = "messages.NlsMessages";

  private NlsMessages() {
  }

  public static String message(long key, String bundleKey, Object... params) {
    String pattern;
    try {
      pattern = ResourceBundle.getBundle(BUNDLE).getString(bundleKey);
    }
    catch (MissingResourceException e) {
      pattern = bundleKey;
    }
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }
}
