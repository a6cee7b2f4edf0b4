package com.intellij.ide.remote.proxy;

/**
 * A ticket the licence server refused.
 */
public class TicketException extends Exception {
  public TicketException(String message) {
    super(message);
  }
}
