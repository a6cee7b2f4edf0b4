// Stand-in for the host's list-row panel that paints a rounded selection background behind its content.
package com.intellij.ui.popup.list;

import javax.swing.*;
import java.awt.*;

/**
 * Fills a rounded rectangle of the selection color, inset by selectionInsets, before its children
 * paint; a null color fills nothing.
 */
public class SelectablePanel extends JPanel {
  private Color selectionColor;
  private int selectionArc;
  private Insets selectionInsets = new Insets(0, 0, 0, 0);

  public SelectablePanel() {
    super(new BorderLayout());
    setOpaque(false);
  }

  public static SelectablePanel wrap(JComponent content) {
    SelectablePanel panel = new SelectablePanel();
    panel.add(content, BorderLayout.CENTER);
    return panel;
  }

  public void setSelectionColor(Color selectionColor) {
    this.selectionColor = selectionColor;
  }

  public Color getSelectionColor() {
    return selectionColor;
  }

  public void setSelectionArc(int selectionArc) {
    this.selectionArc = selectionArc;
  }

  public void setSelectionInsets(Insets selectionInsets) {
    this.selectionInsets = selectionInsets;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (selectionColor == null) return;
    g.setColor(selectionColor);
    g.fillRoundRect(selectionInsets.left, selectionInsets.top, getWidth() - selectionInsets.left - selectionInsets.right,
                    getHeight() - selectionInsets.top - selectionInsets.bottom, selectionArc, selectionArc);
  }
}
