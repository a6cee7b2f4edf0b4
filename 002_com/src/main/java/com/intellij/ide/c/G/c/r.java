package com.intellij.ide.c.G.c;

/**
 * A control-centre page that offers actions.
 */
public interface r {
}
