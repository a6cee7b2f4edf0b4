package com.jetbrains.codeWithMe.certpath;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

/** Checks a SHA-256 signature made with the private key of a certificate's public key (RSA or EC). */
final class Verifier {
  private Signature signature;

  void initVerify(PublicKey key) throws GeneralSecurityException {
    String keyAlgorithm = key.getAlgorithm();
    signature = Signature.getInstance("SHA256with" + ("EC".equals(keyAlgorithm) ? "ECDSA" : keyAlgorithm));
    signature.initVerify(key);
  }

  void update(byte[] data, int offset, int length) throws GeneralSecurityException {
    signature.update(data, offset, length);
  }

  boolean check(byte[] signatureBytes) throws GeneralSecurityException {
    return signature.verify(signatureBytes);
  }
}
