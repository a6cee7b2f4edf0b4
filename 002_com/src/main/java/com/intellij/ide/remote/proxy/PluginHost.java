package com.intellij.ide.remote.proxy;

import com.intellij.ide.remote.BuildInfoSource;
import com.intellij.ide.remote.CacheContext;
import com.intellij.ide.remote.CacheResult;
import com.intellij.ide.remote.ConfirmModel;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Deferred;

/**
 * The licensing host of one product: it owns the licence sources, runs the checks and tells its listeners.
 */
public abstract class PluginHost extends StringTable {
  private final LazyValue<?> result;

  protected PluginHost(LazyValue<?> result, long key) {
    this.result = result;
  }

  /** The obfuscator's control flags: null on the normal path. */
  public static String[] getFlags() {
    return null;
  }

  /** The obfuscator's control flags: null on the normal path. */
  public static String[] controlFlags() {
    return null;
  }

  /** The obfuscator's control flags: null on the normal path. */
  public static String[] getControlFlags() {
    return null;
  }

  /** The obfuscator's control flags: null on the normal path. */
  public static String[] stateFlags() {
    return null;
  }

  /** The obfuscator's control flags: null on the normal path. */
  public static String[] flowFlags() {
    return null;
  }

  /** The obfuscator's control flags: null on the normal path. */
  public static String[] getStringTable() {
    return null;
  }

  protected abstract boolean isClosed(long key);

  public abstract ConfirmModel getConnection(long key);

  public abstract String getTicketName(long key);

  protected abstract boolean isReady(int keyHigh, byte keyMid, int keyLow);

  public abstract void dispatch(int keyHigh, byte keyMid, CacheContext context, int keyLow);

  protected abstract void resetSession(long key);

  protected abstract void activateSession(int keyHigh, byte keyMid, int keyLow);

  /** The result of the check: the host's value, computed on first use. */
  @Override
  public Deferred checkDeferred(int keyHigh, byte keyMid, int keyLow) {
    return CompletableDeferredKt.CompletableDeferred(result.getValue());
  }

  /** The base holds nothing that needs releasing. */
  protected void onClose(long key) {
  }
}
