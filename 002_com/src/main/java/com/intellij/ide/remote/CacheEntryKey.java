package com.intellij.ide.remote;

/**
 * One licence source of a chain, as the licence cache keys its entries.
 */
public interface CacheEntryKey<T> {
}
