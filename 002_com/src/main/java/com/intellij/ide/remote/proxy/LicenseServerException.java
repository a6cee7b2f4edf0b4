package com.intellij.ide.remote.proxy;

/**
 * A licence server that could not be reached or understood.
 */
public class LicenseServerException extends Exception {
  public LicenseServerException(String message) {
    super(message);
  }
}
