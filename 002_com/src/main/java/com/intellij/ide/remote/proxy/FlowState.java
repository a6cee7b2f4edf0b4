package com.intellij.ide.remote.proxy;

/**
 * The obfuscator's control flags of the session handlers.
 */
public final class FlowState {
  private FlowState() {
  }

  /** Null on the normal path. */
  public static String[] snapshot() {
    return null;
  }
}
