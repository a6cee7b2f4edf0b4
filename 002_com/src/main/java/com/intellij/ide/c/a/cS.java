package com.intellij.ide.c.a;

/**
 * A control-centre texts event. Its members are reached through the reflective runtime.
 */
public class cS {
}
