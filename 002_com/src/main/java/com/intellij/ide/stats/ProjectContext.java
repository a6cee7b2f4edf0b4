package com.intellij.ide.stats;

/**
 * The obfuscator's opaque flag that the usage logger tests; non-null on the normal path.
 */
public final class ProjectContext {
  private static final ProjectContext CURRENT = new ProjectContext();

  private ProjectContext() {
  }

  public static ProjectContext get() {
    return CURRENT;
  }
}
