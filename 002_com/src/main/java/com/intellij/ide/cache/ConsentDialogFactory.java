package com.intellij.ide.cache;

import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.*;
import java.awt.*;

/**
 * The consent dialog for a consent source and context, with its title. Its content is added through the
 * reflective runtime.
 */
final class ConsentDialogFactory extends DialogWrapper {
  private final ConsentSource source;
  private final ConsentContext context;
  private final JPanel content = new JPanel(new BorderLayout());

  ConsentDialogFactory(int keyHigh, byte keyMid, ConsentSource source, ConsentContext context, int keyLow, String title) {
    super(false);
    this.source = source;
    this.context = context;
    setTitle(title);
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return content;
  }
}
