package com.intellij.ide.remote.proxy;

/**
 * A ticket that failed its check.
 */
public class ValidationException extends Exception {
  public ValidationException() {
  }

  public ValidationException(String message) {
    super(message);
  }
}
