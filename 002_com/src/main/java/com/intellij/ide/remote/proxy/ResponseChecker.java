package com.intellij.ide.remote.proxy;

/**
 * Tells whether a licence server's answer, or the failure met instead, calls for another request.
 */
@FunctionalInterface
public interface ResponseChecker<R> {
  boolean check(R response, Throwable error);
}
