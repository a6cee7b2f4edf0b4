package com.intellij.ide.codewithme.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the permissions panel, from the "messages.PermissionsBundle" resource bundle; a key without a text is
 * shown as itself.
 */
public final class PermissionsBundle {
  private static final String BUNDLE = "messages.PermissionsBundle";

  private PermissionsBundle() {
  }

  public static String message(String key) {
    try {
      return ResourceBundle.getBundle(BUNDLE).getString(key);
    }
    catch (MissingResourceException e) {
      return key;
    }
  }
}
