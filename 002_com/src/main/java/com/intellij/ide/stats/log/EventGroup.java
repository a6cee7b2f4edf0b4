package com.intellij.ide.stats.log;

/**
 * The group of a usage event. Its values are read through the reflective runtime.
 */
public enum EventGroup {
}
