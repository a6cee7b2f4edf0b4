package com.intellij.ide.remote;

import com.intellij.account.model.Action2;
import com.intellij.ide.remote.proxy.ProtocolException;

/**
 * A licence source that is told which licence record became current.
 */
public interface FolderEntry {
  void dispatch(int keyHigh, Action2 record, byte keyMid, int keyLow) throws ProtocolException;
}
