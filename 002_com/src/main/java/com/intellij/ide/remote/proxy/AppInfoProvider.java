package com.intellij.ide.remote.proxy;

/**
 * The application information that a consent request sends. Its members are reached through the reflective runtime.
 */
public interface AppInfoProvider {
}
