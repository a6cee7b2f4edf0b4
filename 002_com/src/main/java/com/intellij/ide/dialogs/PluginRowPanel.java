package com.intellij.ide.dialogs;

import javax.swing.*;
import java.awt.*;

/**
 * A row of the product list, made by its renderer.
 */
final class PluginRowPanel extends JPanel {
  private final PluginListCellRenderer renderer;

  PluginRowPanel(PluginListCellRenderer renderer, LayoutManager layout) {
    super(layout);
    this.renderer = renderer;
  }
}
