package com.intellij.ide.dialogs;

import com.intellij.ide.links.ComponentState;

import javax.swing.*;

/**
 * A label that shows the hint of a component state. Its text is set through the reflective runtime.
 */
public class HintLabel extends JLabel {
  protected final ComponentState state;

  public HintLabel(ComponentState state, int keyHigh, byte keyMid, int keyLow) {
    this.state = state;
  }
}
