package com.jetbrains.crypto;

import com.jetbrains.crypto.provider.shaded.lib.asn.ObjectId;

/**
 * A digest together with the object id that names it in a signature.
 */
public class CertStore<T> {
  private final T digest;
  private final ObjectId algorithm;

  public CertStore(T digest, ObjectId algorithm) {
    this.digest = digest;
    this.algorithm = algorithm;
  }
}
