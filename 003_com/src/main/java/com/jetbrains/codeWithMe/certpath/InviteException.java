package com.jetbrains.codeWithMe.certpath;

/** An invite token or its certificate could not be verified. */
public class InviteException extends Exception {
  public InviteException(String message) {
    super(message);
  }

  public InviteException(String message, Throwable cause) {
    super(message, cause);
  }
}
