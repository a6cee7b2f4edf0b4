package com.intellij.ide.c.G.c;

/**
 * The holder of a control-centre node model. Its members are reached through the reflective runtime.
 */
public class Y {
}
