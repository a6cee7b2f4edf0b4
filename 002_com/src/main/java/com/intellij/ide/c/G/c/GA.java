package com.intellij.ide.c.G.c;

import com.intellij.ide.c.G.GK;

/**
 * A control-centre page of a kind. Its menus and routes are registered through the reflective runtime.
 */
public abstract class GA {
  protected final GK kind;

  protected GA(int keyHigh, GK kind, byte keyMid, int keyLow) {
    this.kind = kind;
  }
}
