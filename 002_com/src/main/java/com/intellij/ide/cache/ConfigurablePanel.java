package com.intellij.ide.cache;

/**
 * The view of a login panel embedded in a settings page.
 */
final class ConfigurablePanel implements ConsentView {
  private final ConsentPanel2 panel;

  ConfigurablePanel(ConsentPanel2 panel) {
    this.panel = panel;
  }
}
