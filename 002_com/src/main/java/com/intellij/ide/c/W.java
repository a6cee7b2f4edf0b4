package com.intellij.ide.c;

/**
 * The project context of a control-centre page. Its members are reached through the reflective runtime.
 */
public class W {
}
