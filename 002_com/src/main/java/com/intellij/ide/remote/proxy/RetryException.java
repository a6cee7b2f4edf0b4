package com.intellij.ide.remote.proxy;

/**
 * A ticket request to be sent again.
 */
public class RetryException extends Exception {
  public RetryException(String message) {
    super(message);
  }
}
