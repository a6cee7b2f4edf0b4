package com.intellij.ide.stats.log;

/**
 * The kind of an error that a usage event reports. Its values are read through the reflective runtime.
 */
public enum ErrorKind {
}
