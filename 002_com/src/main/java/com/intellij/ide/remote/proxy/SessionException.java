package com.intellij.ide.remote.proxy;

/**
 * A ticket the licence server refused because another session holds it.
 */
public class SessionException extends Exception {
  private final String link;
  private final String details;
  private final String product;
  private final boolean canTakeOver;

  public SessionException(String message, String link, String details, String product, boolean canTakeOver) {
    super(message);
    this.link = link;
    this.details = details;
    this.product = product;
    this.canTakeOver = canTakeOver;
  }
}
