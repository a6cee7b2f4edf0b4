package com.intellij.ide.cache.components;

import com.intellij.ide.cache.ConsentHost;

import javax.swing.*;
import java.awt.*;

/**
 * The footer of the login panel, over its model. Its content is added through the reflective runtime.
 */
public final class FooterPanel extends JPanel {
  private final ConsentHost model;

  public FooterPanel(int keyHigh, byte keyMid, ConsentHost model, int keyLow) {
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    this.model = model;
  }
}
