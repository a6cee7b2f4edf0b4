package com.intellij.ide.c;

/**
 * A result of the control-centre texts provider. Its members are reached through the reflective runtime.
 */
public class d {
}
