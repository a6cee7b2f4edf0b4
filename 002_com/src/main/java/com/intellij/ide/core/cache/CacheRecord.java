package com.intellij.ide.core.cache;

/**
 * The cached record of a links panel. Its members are reached through the reflective runtime.
 */
public class CacheRecord {
}
