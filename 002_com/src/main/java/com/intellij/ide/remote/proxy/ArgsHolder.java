package com.intellij.ide.remote.proxy;

/**
 * A JSON visitor that hands the values it meets to several callbacks and keeps what they give back.
 */
public class ArgsHolder extends Visitor {
  private final Callback[] callbacks;
  private final Callback callback;
  private Object result;

  public ArgsHolder(Callback[] callbacks, Callback callback, long key) {
    this.callbacks = callbacks;
    this.callback = callback;
  }
}
