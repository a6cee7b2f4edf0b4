package com.intellij.ide.c.a;

/**
 * A registered control-centre texts handler, which reacts to plug-in changes. Its members are reached through the
 * reflective runtime. The static flags are the obfuscator's opaque flag that its parts test; non-null on the normal
 * path.
 */
public class I {
  private static String[] flags = new String[0];

  public static String[] G_21() {
    return flags;
  }
}
