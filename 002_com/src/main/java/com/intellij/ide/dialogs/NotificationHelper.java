package com.intellij.ide.dialogs;

import com.intellij.ide.licensing.ProjectContext;

/**
 * The obfuscator's opaque flag that the licensing helpers test; non-null on the normal path.
 */
public final class NotificationHelper {
  private static ProjectContext[] states = new ProjectContext[0];

  private NotificationHelper() {
  }

  public static ProjectContext[] getStates() {
    return states;
  }
}
