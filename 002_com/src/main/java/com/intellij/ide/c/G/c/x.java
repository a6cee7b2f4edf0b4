package com.intellij.ide.c.G.c;

import java.util.List;

/**
 * A menu of a control-centre page: its title, whether it is shown expanded, and its items, read through the
 * reflective runtime.
 */
public final class x {
  private final String title;
  private final boolean expanded;
  private final List<P> items;

  public x(String title, boolean expanded, P[] items) {
    this.title = title;
    this.expanded = expanded;
    this.items = List.of(items);
  }
}
