package com.intellij.ide.cache;

import com.intellij.ui.components.JBTextField;

import javax.swing.*;

/**
 * Listens to the login presenter for the code card of the login panel. It is registered and called through the
 * reflective runtime.
 */
final class SubmitListener {
  private final ConsentPanel2 panel;
  private final JEditorPane pane;
  private final JBTextField field;
  private final JButton button;

  SubmitListener(ConsentPanel2 panel, JEditorPane pane, JBTextField field, JButton button) {
    this.panel = panel;
    this.pane = pane;
    this.field = field;
    this.button = button;
  }
}
