package com.intellij.ide.core;

/**
 * The target of a links settings panel. Its members are reached through the reflective runtime.
 */
public class TargetContext {
}
