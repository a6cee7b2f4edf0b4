// Stand-in for the host's published licensing state of the running product. This host holds no licence: no key has
// a confirmation stamp.
package com.intellij.ui;

public class LicensingFacade {
  private static final LicensingFacade INSTANCE = new LicensingFacade();

  public static LicensingFacade getInstance() {
    return INSTANCE;
  }

  /** The stamp confirming the licence of [licenseKey]; none, as no licence is held. */
  public String getConfirmationStamp(String licenseKey) {
    return null;
  }
}
