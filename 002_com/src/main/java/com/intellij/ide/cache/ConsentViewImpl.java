package com.intellij.ide.cache;

import javax.swing.*;
import java.awt.*;

/**
 * The card view of the login panel: shows the card of each kind it is told.
 */
final class ConsentViewImpl implements ConsentView, CardListener {
  private final ConsentPanel2 panel;
  private final CardLayout layout;
  private final JPanel cards;

  ConsentViewImpl(ConsentPanel2 panel, CardLayout layout, JPanel cards) {
    this.panel = panel;
    this.layout = layout;
    this.cards = cards;
  }

  @Override
  public void cardShown(CardKind kind) {
    layout.show(cards, kind.name());
    panel.revalidate();
    panel.repaint();
  }
}
