package com.intellij.ide.session;

/**
 * A licensed product of a session. Its members are reached through the reflective runtime.
 */
public class ProjectContext2 {
}
