package com.intellij.ide.stats.log;

/**
 * The owner of a usage event. Its values are read through the reflective runtime.
 */
public enum OwnerClass {
}
