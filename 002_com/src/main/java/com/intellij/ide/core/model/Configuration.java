package com.intellij.ide.core.model;

/**
 * The configuration that a links settings panel edits. Its members are reached through the reflective runtime.
 */
public class Configuration {
}
