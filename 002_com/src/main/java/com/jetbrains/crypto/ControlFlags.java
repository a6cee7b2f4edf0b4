package com.jetbrains.crypto;

/**
 * The obfuscator's control flags of the XML codec.
 */
public final class ControlFlags {
  private ControlFlags() {
  }

  /** Null on the normal path. */
  public static int[] current() {
    return null;
  }
}
