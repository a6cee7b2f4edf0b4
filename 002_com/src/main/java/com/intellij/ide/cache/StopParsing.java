package com.intellij.ide.cache;

import com.intellij.ui.components.JBBox;

/**
 * Listens to the login presenter for the waiting card of the login panel. It is registered and called through the
 * reflective runtime.
 */
final class StopParsing {
  private final ConsentPanel2 panel;
  private final JBBox box;

  StopParsing(ConsentPanel2 panel, JBBox box) {
    this.panel = panel;
    this.box = box;
  }
}
