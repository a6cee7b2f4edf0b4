package com.intellij.ide.core;

/**
 * An element of a project that a links panel shows. Its members are reached through the reflective runtime.
 */
public class ProjectContext2 {
}
