package com.intellij.ide.dialogs;

/**
 * The startup licence handler used otherwise. Its members are reached through the reflective runtime.
 */
public class DefaultStartupHandler {
}
