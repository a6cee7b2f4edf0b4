package com.intellij.ide.stats.log;

/**
 * The filter value of a usage event. Its values are read through the reflective runtime.
 */
public enum EventFilter {
}
