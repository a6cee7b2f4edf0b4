package com.intellij.ide.session;

/**
 * The session a licence-entry node belongs to. Its members are reached through the reflective runtime.
 */
public class ProjectContext {
}
