package com.intellij.ide.dialogs;

import com.intellij.ide.support.ProjectContext;

/**
 * The obfuscator's opaque flag that the startup licence dialog tests; non-null on the normal path.
 */
public final class ContextRegistry {
  private static ProjectContext[] contexts = new ProjectContext[0];

  private ContextRegistry() {
  }

  public static ProjectContext[] current() {
    return contexts;
  }
}
