package com.intellij.ide.cache;

/**
 * The session of a login presenter. Its members are reached through the reflective runtime.
 */
public class ConsentSession {
}
