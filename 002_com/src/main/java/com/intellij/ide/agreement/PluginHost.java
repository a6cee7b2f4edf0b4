package com.intellij.ide.agreement;

/**
 * The user agreement the product runs under; its value is the agreement's identifier, null until one is accepted.
 */
public final class PluginHost {
  private static final PluginHost INSTANCE = new PluginHost();
  private volatile Object value;

  private PluginHost() {
  }

  public static PluginHost getInstance() {
    return INSTANCE;
  }

  public Object getValue() {
    return value;
  }
}
