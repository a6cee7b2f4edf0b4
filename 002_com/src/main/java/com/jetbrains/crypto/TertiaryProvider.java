package com.jetbrains.crypto;

/**
 * One of the signature checkers: it picks the digest a signature names.
 */
final class TertiaryProvider extends CryptoProvider {
  @Override
  public CertStore createSession(int keyHigh, byte keyMid, String name, String value, int keyLow) throws CryptoException {
    return createByName(name, (long) keyHigh << 32 | (long) keyMid << 56 >>> 32 | (long) keyLow << 40 >>> 40);
  }
}
