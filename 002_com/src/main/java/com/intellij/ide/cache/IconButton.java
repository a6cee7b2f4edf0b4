package com.intellij.ide.cache;

import javax.swing.*;

/**
 * A login-provider button of the login panel: shows the provider's logo.
 */
final class IconButton extends JButton {
  private final ConsentPanel2 panel;

  IconButton(ConsentPanel2 panel) {
    this.panel = panel;
    setFocusable(true);
  }
}
