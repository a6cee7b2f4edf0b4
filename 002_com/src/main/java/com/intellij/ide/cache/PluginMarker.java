package com.intellij.ide.cache;

/**
 * Listens to the login model for the login panel. It is registered and called through the reflective runtime.
 */
final class PluginMarker {
  private final ConsentPanel2 panel;

  PluginMarker(ConsentPanel2 panel) {
    this.panel = panel;
  }
}
