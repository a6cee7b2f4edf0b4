package com.intellij.ide.cache;

/**
 * The model of the login panel. Its members are reached through the reflective runtime.
 */
public class ConsentHost {
}
