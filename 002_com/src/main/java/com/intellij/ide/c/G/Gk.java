package com.intellij.ide.c.G;

import com.intellij.ide.c.q;

/**
 * The control-centre store: it names each context.
 */
public interface Gk {
  String c(q context);
}
