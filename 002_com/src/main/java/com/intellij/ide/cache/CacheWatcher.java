package com.intellij.ide.cache;

/**
 * A watcher of the login presenter. Its members are reached through the reflective runtime.
 */
public interface CacheWatcher {
}
