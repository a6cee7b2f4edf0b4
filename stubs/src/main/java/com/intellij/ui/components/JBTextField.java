// Stand-in for the host's text field, with the text it shows while empty.
package com.intellij.ui.components;

import com.intellij.util.ui.StatusText;

import javax.swing.*;

public class JBTextField extends JTextField {
  private final StatusText emptyText = new StatusText(this);

  public JBTextField() {
    super();
  }

  public JBTextField(String text) {
    super(text);
  }

  public JBTextField(int columns) {
    super(columns);
  }

  public StatusText getEmptyText() {
    return emptyText;
  }
}
