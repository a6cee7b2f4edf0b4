package com.intellij.ide.cache;

/**
 * The obfuscator's opaque flag that the consent dialogs test; non-null on the normal path.
 */
public final class ControlFlags {
  private static String[] current = new String[0];

  private ControlFlags() {
  }

  public static String[] current() {
    return current;
  }
}
