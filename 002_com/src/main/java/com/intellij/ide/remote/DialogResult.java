package com.intellij.ide.remote;

/**
 * The answer of a licence dialog. Its members are reached through the reflective runtime.
 */
public class DialogResult {
}
