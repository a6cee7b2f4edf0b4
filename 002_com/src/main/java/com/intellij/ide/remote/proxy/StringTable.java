package com.intellij.ide.remote.proxy;

import com.intellij.ide.remote.BuildInfoSource;
import com.intellij.ide.remote.CacheResult;
import kotlinx.coroutines.Deferred;

/**
 * What a licence source asks of the licensing host that owns it: the cached state, the build information and the
 * result of the running check. {@link PluginHost} is the host; this is the view of it that the sources hold.
 */
public abstract class StringTable {
  /** The obfuscator's control flags: null on the normal path. */
  public static String[] loadStrings() {
    return null;
  }

  /** The obfuscator's control flags: null on the normal path. */
  public static String[] getLookups() {
    return null;
  }

  public abstract CacheResult getState(long key);

  public abstract BuildInfoSource getOptions(long key);

  public abstract Deferred checkDeferred(int keyHigh, byte keyMid, int keyLow);
}
