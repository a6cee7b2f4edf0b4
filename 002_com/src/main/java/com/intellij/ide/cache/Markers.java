package com.intellij.ide.cache;

/**
 * The obfuscator's opaque flag that the login presenter tests; non-null on the normal path.
 */
public final class Markers {
  private static String[] flags = new String[0];

  private Markers() {
  }

  public static String[] flags() {
    return flags;
  }
}
