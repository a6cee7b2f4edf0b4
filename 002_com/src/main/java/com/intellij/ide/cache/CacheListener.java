package com.intellij.ide.cache;

/**
 * A listener of the login presenter. Its members are reached through the reflective runtime.
 */
public interface CacheListener {
}
