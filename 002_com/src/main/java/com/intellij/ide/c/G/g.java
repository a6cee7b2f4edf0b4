package com.intellij.ide.c.G;

/**
 * The scope of a control-centre node. Its members are reached through the reflective runtime.
 */
public class g {
}
