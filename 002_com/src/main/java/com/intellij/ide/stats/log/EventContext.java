package com.intellij.ide.stats.log;

/**
 * The component a licensing event comes from. Its values are read through the reflective runtime.
 */
public enum EventContext {
}
