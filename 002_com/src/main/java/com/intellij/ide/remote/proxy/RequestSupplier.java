package com.intellij.ide.remote.proxy;

import java.util.Map;

/**
 * Sends one request to a licence server with the given properties.
 */
@FunctionalInterface
public interface RequestSupplier<T> {
  T request(Map<String, String> properties, boolean retry) throws Throwable;
}
