package com.jetbrains.crypto.provider.shaded.lib.core.digest;

import com.jetbrains.crypto.provider.shaded.lib.core.Cipher;
import org.bouncycastle.crypto.Digest;

/**
 * A message digest computed by bouncycastle; the key arguments of the calls are not used by the digest.
 */
public abstract class DigestCipher implements Cipher {
  private final Digest digest;

  protected DigestCipher(Digest digest) {
    this.digest = digest;
  }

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
