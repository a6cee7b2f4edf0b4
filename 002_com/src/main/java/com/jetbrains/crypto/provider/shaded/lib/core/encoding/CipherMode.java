/*
 * Wraps a bouncycastle PKCS1Encoding around the given RSA engine. Call init before processBlock.
 * Only the direction flag and the key reach the encoding; the int, byte and long arguments are not
 * used.
 */
package com.jetbrains.crypto.provider.shaded.lib.core.encoding;

import com.jetbrains.crypto.provider.shaded.lib.core.engine.MacImpl;
import com.jetbrains.crypto.provider.shaded.lib.core.params.IIndependent;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;

/**
 * PKCS#1 v1.5 block padding over an RSA engine.
 */
public class CipherMode {
  private final PKCS1Encoding encoding;

  public CipherMode(int keyHigh, byte keyMid, int keyLow, MacImpl engine) {
    this.encoding = new PKCS1Encoding(engine);
  }

  public void init(int keyHigh, byte keyMid, boolean forEncryption, int keyLow, IIndependent key) {
    encoding.init(forEncryption, key);
  }

  /**
   * A block whose padding does not check out raises InvalidCipherTextException.
   */
  public byte[] processBlock(byte[] in, int offset, int length, long key) throws InvalidCipherTextException {
    return encoding.processBlock(in, offset, length);
  }
}
