package com.intellij.ide.dialogs;

/**
 * The startup licence handler used when the expected start mode is the actual one. Its members are reached through the reflective runtime.
 */
public class MatchedStartupHandler {
}
