package com.intellij.ide.c.G.c;

import com.intellij.ide.c.G.GK;
import com.intellij.ide.c.G.Gk;
import com.intellij.ide.c.W;
import com.intellij.ide.c.q;

/**
 * A composite control-centre page over a project context, a container and the store. Its parts are wired through
 * the reflective runtime.
 */
public abstract class Gr {
  protected final W projectContext;
  protected final q container;
  protected final Gk store;
  protected final GK kind;

  protected Gr(W projectContext, long key, q container, Gk store, GK kind) {
    this.projectContext = projectContext;
    this.container = container;
    this.store = store;
    this.kind = kind;
  }
}
