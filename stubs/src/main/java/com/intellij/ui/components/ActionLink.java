// Stand-in for the host's link-looking button that runs an action listener when clicked.
package com.intellij.ui.components;

import javax.swing.*;
import java.awt.event.ActionListener;

public class ActionLink extends JButton {
  public ActionLink(String text, ActionListener listener) {
    super(text);
    setBorderPainted(false);
    setContentAreaFilled(false);
    if (listener != null) addActionListener(listener);
  }

  public ActionLink(String text) {
    this(text, null);
  }
}
