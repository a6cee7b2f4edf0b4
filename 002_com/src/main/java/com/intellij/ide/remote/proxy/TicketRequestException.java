package com.intellij.ide.remote.proxy;

/**
 * A ticket request that the licence server answered with a failure.
 */
public class TicketRequestException extends Exception {
  public TicketRequestException(String message) {
    super(message);
  }
}
