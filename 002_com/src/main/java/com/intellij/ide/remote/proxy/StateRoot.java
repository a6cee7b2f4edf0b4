package com.intellij.ide.remote.proxy;

import com.intellij.ide.remote.BuildInfoSource;
import com.intellij.ide.remote.CacheEntryKey;

/**
 * A licence source that reads the licence records kept on this machine.
 */
public class StateRoot implements CacheEntryKey<Object> {
  protected final PluginHost host;
  protected final BuildInfoSource source;

  public StateRoot(long key, PluginHost host, BuildInfoSource source) {
    this.host = host;
    this.source = source;
  }
}
