package com.intellij.ide.remote.proxy;

import com.intellij.ide.dialogs.CacheStore;

/**
 * The base of a licence cache: the licensing host it serves and what it is for.
 */
public abstract class AbstractCacheStore implements CacheStore {
  protected final PluginHost host;
  protected final String purpose;

  protected AbstractCacheStore(PluginHost host, String purpose) {
    this.host = host;
    this.purpose = purpose;
  }
}
