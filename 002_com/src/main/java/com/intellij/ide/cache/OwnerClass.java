/*
 * Opens a clicked link from the login panel's HTML text in the system browser.
 */
package com.intellij.ide.cache;

import com.intellij.ide.BrowserUtil;

import javax.swing.*;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens the links of the login panel's text in the browser.
 */
final class OwnerClass implements HyperlinkListener {
  private final ConsentPanel2 panel;
  private final JEditorPane pane;

  OwnerClass(ConsentPanel2 panel, JEditorPane pane) {
    this.panel = panel;
    this.pane = pane;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {
    // Only clicks count; hover enter and exit events are ignored.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      // getURL is null when the link text is not a valid URL, so the raw description is opened
      // instead.
      BrowserUtil.browse(e.getURL() != null ? e.getURL().toExternalForm() : e.getDescription());
    }
  }
}
