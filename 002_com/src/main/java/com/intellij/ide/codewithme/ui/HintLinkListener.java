package com.intellij.ide.codewithme.ui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens or closes the hint of a permissions panel when its link is clicked.
 */
final class HintLinkListener implements HyperlinkListener {
  private final PermissionsPanel panel;

  HintLinkListener(PermissionsPanel panel) {
    this.panel = panel;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      panel.toggleExpanded();
    }
  }
}
