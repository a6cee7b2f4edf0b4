package com.intellij.ide.remote.proxy;

import com.intellij.ide.license.LicenseInfo;
import com.intellij.ide.license.ProjectEntry;

/**
 * One licence configuration entry of a licensing host, as the licence cache registers it.
 */
public class RegistryEntry {
  private final PluginHost host;
  private final ProjectEntry entry;
  private final LicenseInfo info;

  public RegistryEntry(long key, PluginHost host, ProjectEntry entry, LicenseInfo info) {
    this.host = host;
    this.entry = entry;
    this.info = info;
  }
}
