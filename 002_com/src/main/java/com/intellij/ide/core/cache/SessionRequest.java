package com.intellij.ide.core.cache;

/**
 * A request for a remote session. Its members are reached through the reflective runtime.
 */
public class SessionRequest {
}
