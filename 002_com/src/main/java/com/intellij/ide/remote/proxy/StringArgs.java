package com.intellij.ide.remote.proxy;

/**
 * A JSON visitor that looks for one string value.
 */
public class StringArgs extends Visitor {
  private final String name;
  private final Callback callback;
  private String value;

  public StringArgs(String name, Callback callback, long key) {
    this.name = name;
    this.callback = callback;
  }
}
