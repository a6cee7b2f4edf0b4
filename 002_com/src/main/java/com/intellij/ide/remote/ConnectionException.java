package com.intellij.ide.remote;

/**
 * A licensing failure with a title and a description for the user.
 */
public class ConnectionException extends Exception {
  private final String title;
  private final String description;

  public ConnectionException(String title, long key, String description) {
    super(description);
    this.title = title;
    this.description = description;
  }
}
