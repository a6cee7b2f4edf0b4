package com.intellij.ide.links;

import javax.swing.*;

/**
 * An external link shown in a links panel: its text, icon and address, read through the reflective runtime.
 */
public final class LinkItem {
  private final String text;
  private final Icon icon;
  private final String url;

  public LinkItem(String text, Icon icon, long key, String url) {
    this.text = text;
    this.icon = icon;
    this.url = url;
  }
}
