package com.intellij.ide.c.a;

/**
 * The state of a control-centre texts handler. Its members are reached through the reflective runtime.
 */
public class D {
}
