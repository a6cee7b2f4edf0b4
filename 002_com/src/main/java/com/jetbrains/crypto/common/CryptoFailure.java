package com.jetbrains.crypto.common;

/**
 * A licence-server answer whose signature could not be checked.
 */
public class CryptoFailure extends Exception {
  public CryptoFailure(String message) {
    super(message);
  }
}
