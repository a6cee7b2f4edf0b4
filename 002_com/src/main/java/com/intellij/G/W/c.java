package com.intellij.G.W;

/**
 * A control-centre list callback. Its members are reached through the reflective runtime.
 */
public class c {
}
