package com.intellij.ide.c.G.c;

/**
 * A control-centre page that can be refreshed.
 */
public interface GD {
  void r(long key);
}
