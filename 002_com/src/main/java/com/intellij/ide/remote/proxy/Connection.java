package com.intellij.ide.remote.proxy;

import com.intellij.account.model.Action2;

/**
 * Where the licence records of a product are kept between runs.
 */
public interface Connection {
  boolean exists2(long key);

  boolean delete(long key);

  void save(int keyHigh, byte keyMid, Action2 record, int keyLow) throws ProtocolException;

  Action2 loadRecord(long key);

  BuildDescriptor loadEntry(long key);
}
