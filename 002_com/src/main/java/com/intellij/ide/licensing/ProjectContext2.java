package com.intellij.ide.licensing;

/**
 * The licensed product the startup helper works on. Its members are reached through the reflective runtime.
 */
public class ProjectContext2 {
}
