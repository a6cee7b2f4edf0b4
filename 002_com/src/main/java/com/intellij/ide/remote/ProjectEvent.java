package com.intellij.ide.remote;

/**
 * An event handed to a project context.
 */
public class ProjectEvent {
}
