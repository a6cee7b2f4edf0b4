package com.intellij.ide.cache;

import com.intellij.ui.components.JBTextField;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Repaints the code field of the login panel when its text changes (its hint shows only while it is empty).
 */
final class CopyUrlAction implements DocumentListener {
  private final ConsentPanel2 panel;
  private final JBTextField field;

  CopyUrlAction(ConsentPanel2 panel, JBTextField field) {
    this.panel = panel;
    this.field = field;
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    field.repaint();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    field.repaint();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    field.repaint();
  }
}
