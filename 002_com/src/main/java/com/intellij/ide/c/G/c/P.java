package com.intellij.ide.c.G.c;

import java.util.function.Consumer;

/**
 * A menu item of a control-centre page: its text and what choosing it does, read through the reflective runtime.
 */
public final class P {
  private final String text;
  private final Consumer<P> action;

  public P(String text, Consumer<P> action) {
    this.text = text;
    this.action = action;
  }
}
