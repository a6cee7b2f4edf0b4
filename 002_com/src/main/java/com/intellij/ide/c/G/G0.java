package com.intellij.ide.c.G;

/**
 * A control-centre entry. Its members are reached through the reflective runtime.
 */
public class G0 {
}
