package com.intellij.ide.remote.proxy;

/**
 * A ticket request that the licence server put off.
 */
public class DeferredException extends Exception {
  public DeferredException(String message) {
    super(message);
  }
}
