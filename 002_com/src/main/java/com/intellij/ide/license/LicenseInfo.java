package com.intellij.ide.license;

import java.io.File;

/**
 * A licence configuration entry with its name and the file its records are kept in.
 */
public class LicenseInfo {
  private final ProjectEntry entry;
  private final String name;
  private final File file;

  public LicenseInfo(ProjectEntry entry, int keyHigh, String name, File file, byte keyMid, int keyLow) {
    this.entry = entry;
    this.name = name;
    this.file = file;
  }
}
