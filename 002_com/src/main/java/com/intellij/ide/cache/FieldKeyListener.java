package com.intellij.ide.cache;

import com.intellij.ui.components.JBTextField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Submits the code field of the login panel on Enter.
 */
final class FieldKeyListener extends KeyAdapter {
  private final ConsentPanel2 panel;
  private final JBTextField field;

  FieldKeyListener(ConsentPanel2 panel, JBTextField field) {
    this.panel = panel;
    this.field = field;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      e.consume();
      field.postActionEvent();
    }
  }
}
