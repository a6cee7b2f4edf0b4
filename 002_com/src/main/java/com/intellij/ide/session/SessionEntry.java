package com.intellij.ide.session;

/**
 * A licence entry of a session. Its members are reached through the reflective runtime.
 */
public class SessionEntry {
}
