package com.intellij.ide.remote;

/**
 * A licence token that could not be read.
 */
public class TokenException extends Exception {
  public TokenException(String message) {
    super(message);
  }
}
