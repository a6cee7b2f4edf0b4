package com.intellij.ide.cache;

import com.intellij.ide.gdpr.Consent;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.ui.SwingHelper;

import javax.swing.*;

/**
 * The dialog of a data-sharing consent for a version: shows the consent text.
 */
final class ConsentPanel extends DialogWrapper {
  private final Consent consent;

  ConsentPanel(String versionName, Consent consent, long key) {
    super(false);
    this.consent = consent;
    setTitle(versionName);
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    JEditorPane pane = new SwingHelper.HtmlViewerBuilder().create();
    pane.setText(consent.getText());
    return new JScrollPane(pane);
  }
}
