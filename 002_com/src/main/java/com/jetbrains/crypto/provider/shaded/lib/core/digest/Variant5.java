package com.jetbrains.crypto.provider.shaded.lib.core.digest;

import com.jetbrains.crypto.provider.shaded.lib.core.Cipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;

/**
 * The SHA-512 digest.
 */
public class Variant5 implements Cipher {
  private final Digest digest = new SHA512Digest();

  @Override
  public void reset(long key) {
    digest.reset();
  }

  @Override
  public void update(byte[] in, int offset, int length, long key) {
    digest.update(in, offset, length);
  }

  @Override
  public int getDigestSize() {
    return digest.getDigestSize();
  }

  @Override
  public int doFinal(byte[] out, int keyHigh, byte keyMid, int outOffset, int keyLow) {
    return digest.doFinal(out, outOffset);
  }
}
