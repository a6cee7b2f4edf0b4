package com.intellij.ide.c.H;

/**
 * A control-centre mode. Its members are reached through the reflective runtime.
 */
public class H {
}
