package com.intellij.ide.stats.log;

/**
 * The obfuscator's opaque flag that the usage logger tests and sets; null on the normal path.
 */
public final class ControlFlag {
  private static String value;

  private ControlFlag() {
  }

  public static String get() {
    return value;
  }

  public static void set(String newValue) {
    value = newValue;
  }
}
