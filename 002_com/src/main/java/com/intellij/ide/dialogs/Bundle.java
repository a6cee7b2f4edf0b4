package com.intellij.ide.dialogs;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the licensing dialogs, from the "messages.LicensingBundle" resource bundle, formatted with their
 * parameters; a key without a text is shown as itself.
 */
public final class Bundle {
  private static final String BUNDLE = "messages.LicensingBundle";

  private Bundle() {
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
