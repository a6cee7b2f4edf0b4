/*
 * Builds once the bouncycastle AlgorithmIdentifier that pairs a digest's object id with an ASN.1
 * NULL parameters field, which is the shape a PKCS#1 DigestInfo holds. The long argument is not
 * used.
 */
package com.jetbrains.crypto.provider.shaded.lib.asn.structure;

import com.jetbrains.crypto.provider.shaded.lib.asn.EmptyParameters;
import com.jetbrains.crypto.provider.shaded.lib.asn.ObjectId;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * An algorithm identifier: the digest's object id and its (empty) parameters.
 */
public class MessageDigestAsyncSpec {
  private final AlgorithmIdentifier identifier;

  public MessageDigestAsyncSpec(long key, ObjectId algorithm, EmptyParameters parameters) {
    this.identifier = new AlgorithmIdentifier(algorithm.toASN1(), parameters.toASN1());
  }

  public AlgorithmIdentifier toASN1() {
    return identifier;
  }
}
