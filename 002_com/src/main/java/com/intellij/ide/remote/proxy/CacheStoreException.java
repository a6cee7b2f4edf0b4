package com.intellij.ide.remote.proxy;

/**
 * A licence record store that failed to write.
 */
public class CacheStoreException extends ProtocolException {
  private final Connection store;

  public CacheStoreException(Connection store, Throwable cause) {
    super(String.valueOf(cause), cause);
    this.store = store;
  }
}
