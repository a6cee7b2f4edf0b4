package com.intellij.ide.remote;

/**
 * A remote host or guest session.
 */
public class RemoteSession {
}
