package com.intellij.ide.c.G.c;

/**
 * The state of a composite control-centre page. Its members are reached through the reflective runtime.
 */
public class D {
}
