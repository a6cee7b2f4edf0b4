// Stand-in for the host's click listener, and the synthetic click it recognises as not made by a real mouse.
package com.intellij.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;

public abstract class ClickListener {
  public abstract boolean onClick(MouseEvent event, int clickCount);

  /** A click sent by code (e.g. for a client) rather than by the mouse. */
  public static class SyntheticClickEvent extends MouseEvent {
    public SyntheticClickEvent(Component source, long when, int modifiers, int x, int y, int clickCount, boolean popupTrigger, int button) {
      super(source, MOUSE_CLICKED, when, modifiers, x, y, clickCount, popupTrigger, button);
    }
  }
}
