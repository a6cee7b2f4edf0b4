package com.intellij.ide.remote.proxy;

import com.intellij.ide.remote.BuildInfoSource;
import com.intellij.ide.remote.ProjectContext2;

/**
 * The build information of one licensed product: the product, its name and its licence server.
 */
public class ProjectSession extends BuildInfoSource {
  private final ProjectContext2 product;
  private final String name;
  private final int options;

  public ProjectSession(long key, ProjectContext2 product, String name, int options) {
    this.product = product;
    this.name = name;
    this.options = options;
  }

  /** A product session names no licence server of its own. */
  @Override
  public Object getServerInfo(long key) {
    return null;
  }
}
