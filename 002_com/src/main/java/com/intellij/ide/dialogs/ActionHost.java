package com.intellij.ide.dialogs;

/**
 * The handler of a licence dialog action, as the dialog panel resolves it. Its members are reached through the
 * reflective runtime.
 */
public interface ActionHost {
}
