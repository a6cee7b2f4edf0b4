// Stand-in for the host's status text that a component shows while it has nothing else to show.
package com.intellij.util.ui;

import java.awt.*;

public class StatusText {
  private final Component owner;
  private String text = "";

  public StatusText(Component owner) {
    this.owner = owner;
  }

  public StatusText setText(String text) {
    this.text = text == null ? "" : text;
    if (owner != null) owner.repaint();
    return this;
  }

  public String getText() {
    return text;
  }
}
