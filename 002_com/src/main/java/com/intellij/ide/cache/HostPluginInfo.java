package com.intellij.ide.cache;

import com.intellij.ui.components.JBTextField;

/**
 * Listens to the login presenter for the code field of the login panel. It is registered and called through the
 * reflective runtime.
 */
final class HostPluginInfo {
  private final ConsentPanel2 panel;
  private final JBTextField field;

  HostPluginInfo(ConsentPanel2 panel, JBTextField field) {
    this.panel = panel;
    this.field = field;
  }
}
