package com.intellij.ide.cache;

/**
 * What a consent prompt is about. Its members are reached through the reflective runtime.
 */
public class ConsentContext {
}
