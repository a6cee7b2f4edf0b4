package com.intellij.ide.dialogs;

import com.intellij.ide.remote.ProjectContext;

/**
 * The obfuscator's opaque flag that the licence prompts test; non-null on the normal path.
 */
public final class SessionStates {
  private static ProjectContext[] states = new ProjectContext[0];

  private SessionStates() {
  }

  public static ProjectContext[] getStates() {
    return states;
  }
}
