package com.intellij.ide.support;

/**
 * The key of a startup-dialog action. Its members are reached through the reflective runtime.
 */
public class ActionKey {
}
