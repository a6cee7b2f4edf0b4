package com.intellij.ide.c.c;

/**
 * An item of a control-centre child list. Its members are reached through the reflective runtime.
 */
public class l {
}
