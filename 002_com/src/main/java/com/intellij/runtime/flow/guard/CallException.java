package com.intellij.runtime.flow.guard;

/**
 * A guarded call that failed.
 */
public class CallException extends RuntimeException {
  public CallException(String message, Throwable cause) {
    super(message, cause);
  }
}
