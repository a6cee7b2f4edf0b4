package com.jetbrains.crypto;

/**
 * A signature or a signed answer that failed its check.
 */
public class CryptoException extends Exception {
  public CryptoException(String message) {
    super(message);
  }

  /** The obfuscator's control flags: null on the normal path. */
  public static int[] controlFlags() {
    return null;
  }

  /** The obfuscator's control flags: null on the normal path. */
  public static int[] flags() {
    return null;
  }
}
