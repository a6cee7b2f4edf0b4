package com.intellij.ide.support;

/**
 * The context of the startup licence dialog. Its members are reached through the reflective runtime.
 */
public class ProjectContext {
}
