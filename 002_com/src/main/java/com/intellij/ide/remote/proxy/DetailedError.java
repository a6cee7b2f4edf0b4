package com.intellij.ide.remote.proxy;

/**
 * A ticket request failure with a message and a detail of its own.
 */
public class DetailedError extends TicketError {
  private final String message;

  public DetailedError(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
