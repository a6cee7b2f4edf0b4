/*
 * Flips an explanation pane between shown and hidden on each link click, with the state held in an
 * AtomicBoolean shared with the caller. The panel is then laid out again and repainted so the new
 * size shows.
 */
package com.intellij.ide.dialogs;

import javax.swing.*;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows or hides the subscription explanation when the tips link is clicked.
 */
final class TipsHyperlinkListener implements HyperlinkListener {
  private final SubscriptionPanel panel;
  private final AtomicBoolean expanded;
  private final JEditorPane explanation;

  TipsHyperlinkListener(SubscriptionPanel panel, AtomicBoolean expanded, JEditorPane explanation) {
    this.panel = panel;
    this.expanded = expanded;
    this.explanation = explanation;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {
    // Hover enter and exit events also come here; only an activation flips the state.
    if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
    expanded.set(!expanded.get());
    explanation.setVisible(expanded.get());
    panel.revalidate();
    panel.repaint();
  }
}
