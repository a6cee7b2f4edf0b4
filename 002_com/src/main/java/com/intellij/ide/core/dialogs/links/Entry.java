package com.intellij.ide.core.dialogs.links;

/**
 * An entry of the links settings model. Its members are reached through the reflective runtime.
 */
public class Entry {
}
