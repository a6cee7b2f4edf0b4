package com.intellij.ide.remote.proxy;

/**
 * A licence record that could not be stored or applied.
 */
public class ProtocolException extends Exception {
  public ProtocolException(String message, Throwable cause) {
    super(message, cause);
  }
}
