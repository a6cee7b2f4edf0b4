package com.intellij.ide.cache;

import com.intellij.ui.components.ActionLink;

/**
 * The action of a link of the login panel. It is registered and called through the reflective runtime.
 */
final class ConsentLinkAction {
  private final ConsentPanel2 panel;
  private final ActionLink link;

  ConsentLinkAction(ConsentPanel2 panel, ActionLink link) {
    this.panel = panel;
    this.link = link;
  }
}
