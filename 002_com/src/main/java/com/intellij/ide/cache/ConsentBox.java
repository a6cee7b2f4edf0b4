package com.intellij.ide.cache;

import com.intellij.ui.components.JBBox;

/**
 * The box of login-provider buttons on the login panel.
 */
final class ConsentBox extends JBBox {
  ConsentBox(int axis) {
    super(axis);
  }
}
