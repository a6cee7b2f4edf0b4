/*
 * The digest contract: call reset, feed bytes with update, then doFinal writes the digest into out
 * at outOffset.
 */
package com.jetbrains.crypto.provider.shaded.lib.core;

/**
 * A message digest.
 */
public interface Cipher {
  void reset(long key);

  void update(byte[] in, int offset, int length, long key);

  int getDigestSize();

  int doFinal(byte[] out, int keyHigh, byte keyMid, int outOffset, int keyLow);
}
