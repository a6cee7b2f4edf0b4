package com.intellij.ide.remote.proxy;

/**
 * Told about the values a JSON read finds.
 */
public interface Callback {
}
