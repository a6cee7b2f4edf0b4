package com.intellij.ide.codewithme.ui.cards;

import com.intellij.ui.components.JBPanel;

/**
 * A panel that shows one card at a time, as its holder tells. The static flags are the obfuscator's opaque flag
 * that callers test; non-null on the normal path.
 */
public abstract class AbstractCardHost<T> extends JBPanel<AbstractCardHost<T>> {
  private static int[] flowFlags = new int[0];
  protected final T holder;
  protected final long key;

  protected AbstractCardHost(T holder, long key) {
    this.holder = holder;
    this.key = key;
  }

  abstract void initLayout(long key);

  public static int[] flowFlags() {
    return flowFlags;
  }
}
