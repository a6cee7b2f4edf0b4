package com.jetbrains.crypto.provider.shaded.lib.asn.structure;

import org.bouncycastle.asn1.x509.DigestInfo;

import java.io.IOException;

/**
 * The DigestInfo that a PKCS#1 signature holds: the algorithm and the digest value.
 */
public class MessageDigestAsyncFactory {
  private final DigestInfo info;

  public MessageDigestAsyncFactory(MessageDigestAsyncSpec algorithm, long key, byte[] digest) {
    this.info = new DigestInfo(algorithm.toASN1(), digest);
  }

  public byte[] getEncoded(long key, String encoding) throws IOException {
    return info.getEncoded(encoding);
  }
}
