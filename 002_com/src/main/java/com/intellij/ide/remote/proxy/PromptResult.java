package com.intellij.ide.remote.proxy;

/**
 * The user's answer to a ticket prompt.
 */
public class PromptResult {
}
