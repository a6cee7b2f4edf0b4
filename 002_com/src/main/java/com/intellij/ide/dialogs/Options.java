package com.intellij.ide.dialogs;

/**
 * The options of a remote session's licensing.
 */
public class Options {
}
