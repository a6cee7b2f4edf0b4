package com.intellij.ide.remote.proxy;

/**
 * The factory that opens and closes the session clients of a thin client's sessions. Its members are reached only
 * through the reflective runtime.
 */
public class B {
}
