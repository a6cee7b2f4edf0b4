package com.intellij.ide.remote.proxy;

/**
 * A licence-token usage question about a user.
 */
public final class EntityWrapper {
  private final String user;

  public EntityWrapper(long key, String user) {
    this.user = user;
  }
}
