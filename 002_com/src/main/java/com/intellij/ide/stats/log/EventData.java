package com.intellij.ide.stats.log;

/**
 * The kind of model node a usage event is about. Its values are read through the reflective runtime.
 */
public enum EventData {
}
