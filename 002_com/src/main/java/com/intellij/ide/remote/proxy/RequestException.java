package com.intellij.ide.remote.proxy;

/**
 * A ticket request that failed, with a hint for the user when one is known.
 */
public class RequestException extends Exception {
  private final String hint;

  public RequestException(String message) {
    this(message, null);
  }

  public RequestException(String message, String hint) {
    super(message);
    this.hint = hint;
  }
}
