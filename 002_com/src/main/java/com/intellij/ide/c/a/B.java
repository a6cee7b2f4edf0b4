package com.intellij.ide.c.a;

/**
 * The registry of control-centre texts handlers. Its members are reached through the reflective runtime.
 */
public class B {
}
