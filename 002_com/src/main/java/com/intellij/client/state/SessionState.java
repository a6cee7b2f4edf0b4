package com.intellij.client.state;

/**
 * The state of a remote session.
 */
public class SessionState {
}
