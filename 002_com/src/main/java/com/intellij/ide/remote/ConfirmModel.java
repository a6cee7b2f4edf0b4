package com.intellij.ide.remote;

/**
 * The prompts and texts that licensing shows the user.
 */
public interface ConfirmModel {
}
