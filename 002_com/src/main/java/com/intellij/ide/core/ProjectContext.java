package com.intellij.ide.core;

/**
 * The project that a links panel belongs to. Its members are reached through the reflective runtime.
 */
public class ProjectContext {
}
