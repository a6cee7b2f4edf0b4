package com.intellij.ide.c.G;

/**
 * A control-centre scope listener. Its members are reached through the reflective runtime.
 */
public class h {
}
