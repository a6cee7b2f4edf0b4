package com.intellij.ide.remote.proxy;

/**
 * The host of the consent actions: it fetches the consent state. Its members are reached through the reflective runtime.
 */
public interface ActionHost {
}
