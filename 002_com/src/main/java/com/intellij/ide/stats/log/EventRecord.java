package com.intellij.ide.stats.log;

/**
 * The builder of the field values of a usage event. Its builder steps are reached through the reflective runtime.
 */
public final class EventRecord {
}
