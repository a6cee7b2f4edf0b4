package com.intellij.ide.remote.proxy;

/**
 * A group of licence cache entries.
 */
public class EntryGroup {
}
