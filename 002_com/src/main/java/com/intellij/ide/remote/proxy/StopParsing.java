package com.intellij.ide.remote.proxy;

/**
 * Thrown by a JSON visitor that has read what it needs; the reader stops quietly.
 */
public class StopParsing extends RuntimeException {
  public StopParsing() {
    super(null, null, false, false);
  }
}
