package com.intellij.ide.c.G;

/**
 * The kind of a control-centre page. Its members are reached through the reflective runtime.
 */
public class GK {
}
