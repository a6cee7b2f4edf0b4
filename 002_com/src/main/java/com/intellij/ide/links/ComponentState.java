package com.intellij.ide.links;

/**
 * The state shown by a hint label. Its members are reached through the reflective runtime.
 */
public class ComponentState {
}
