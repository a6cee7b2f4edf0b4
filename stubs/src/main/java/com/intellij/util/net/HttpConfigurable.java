// Stand-in for the host's HTTP proxy settings page: this host has no settings dialog, so the request is logged
// and reported as not changed.
package com.intellij.util.net;

import javax.swing.*;

public final class HttpConfigurable {
  private HttpConfigurable() {
  }

  public static boolean editConfigurable(JComponent parent) {
    System.err.println("HTTP proxy settings are not available in this host");
    return false;
  }
}
