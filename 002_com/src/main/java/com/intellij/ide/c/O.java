package com.intellij.ide.c;

/**
 * A nested option of a control-centre texts provider, with its own context. Its members are reached through the reflective runtime.
 */
public class O {
}
