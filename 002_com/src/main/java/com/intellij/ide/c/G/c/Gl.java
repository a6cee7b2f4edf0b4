package com.intellij.ide.c.G.c;

/**
 * A node of a composite control-centre page. Its members are reached through the reflective runtime.
 */
public class Gl {
}
