package com.intellij.ide.codewithme.ui;

/**
 * The obfuscator's opaque flag that the share panel tests; non-null on the normal path.
 */
public final class ControlFlags {
  private static int[] flags = new int[0];

  private ControlFlags() {
  }

  public static int[] get() {
    return flags;
  }
}
