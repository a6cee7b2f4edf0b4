package com.intellij.ide.remote.proxy;

import com.intellij.ide.remote.BuildInfoSource;
import com.intellij.ide.remote.CacheEntryKey;

/**
 * A licence source that renews the licence tokens of the signed-in account.
 */
public class TokenRefresher implements CacheEntryKey<Object> {
  private final BuildInfoSource source;
  private final PluginHost host;

  public TokenRefresher(BuildInfoSource source, int keyHigh, byte keyMid, int keyLow, PluginHost host) {
    this.source = source;
    this.host = host;
  }
}
