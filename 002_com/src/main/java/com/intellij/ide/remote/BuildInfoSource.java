package com.intellij.ide.remote;

/**
 * Where a licence source learns about the build and the licence server it talks to.
 */
public abstract class BuildInfoSource {
  /** The licence server this source is bound to, or null when it has none. */
  public abstract Object getServerInfo(long key);
}
