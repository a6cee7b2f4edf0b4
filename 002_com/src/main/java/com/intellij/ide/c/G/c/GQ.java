package com.intellij.ide.c.G.c;

/**
 * A kind of node of a composite control-centre page. Its members are reached through the reflective runtime.
 */
public class GQ extends Gl {
}
