package com.intellij.ide.c.G.c;

/**
 * The obfuscator's opaque flags that the control-centre pages test; they hold the values of the normal path.
 */
public final class G_ {
  private static int g;
  private static int c = 1;

  private G_() {
  }

  public static int G() {
    return g;
  }

  public static int c() {
    return c;
  }
}
