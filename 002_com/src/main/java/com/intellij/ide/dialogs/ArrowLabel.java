/*
 * Builds a label with a hand cursor whose mouse clicks run a given callback; the cursor and mouse
 * listener are set up in create, and instances come only from the two factory methods.
 */
package com.intellij.ide.dialogs;

import javax.swing.*;
import java.awt.*;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A clickable arrow (with an optional text) that runs an action when clicked.
 */
public class ArrowLabel extends JLabel {
  private ArrowLabel(String text, Icon icon) {
    super(text, icon, LEADING);
  }

  public static ArrowLabel create(String text, Icon icon, Runnable onClick) {
    ArrowLabel label = new ArrowLabel(text, icon);
    label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    label.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        onClick.run();
      }
    });
    return label;
  }

  /**
   * Ignores the three key parts and builds the same label as the plain overload.
   */
  public static ArrowLabel create(int keyHigh, byte keyMid, String text, Icon icon, Runnable onClick, int keyLow) {
    return create(text, icon, onClick);
  }
}
