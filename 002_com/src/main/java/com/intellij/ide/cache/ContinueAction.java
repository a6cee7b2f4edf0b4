package com.intellij.ide.cache;

import com.intellij.ide.gdpr.Consent;

import javax.swing.*;

/**
 * The check box of a data-sharing consent on the login panel, showing the consent and whether it is accepted.
 */
public final class ContinueAction extends JCheckBox {
  private final Consent consent;

  public ContinueAction(Consent consent, long key) {
    super(consent.getName(), consent.isAccepted());
    this.consent = consent;
  }
}
