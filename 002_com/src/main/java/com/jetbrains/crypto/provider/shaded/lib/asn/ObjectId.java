/*
 * Wraps a dotted object-identifier string in a bouncycastle ASN1ObjectIdentifier. The five
 * constants name the SHA-1 and SHA-2 digests that a signature's DigestInfo may carry.
 */
package com.jetbrains.crypto.provider.shaded.lib.asn;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * An ASN.1 object identifier, with those of the digests a signature may name.
 */
public class ObjectId {
  public static final ObjectId SHA1 = new ObjectId("1.3.14.3.2.26");
  public static final ObjectId SHA224 = new ObjectId("2.16.840.1.101.3.4.2.4");
  public static final ObjectId SHA256 = new ObjectId("2.16.840.1.101.3.4.2.1");
  public static final ObjectId SHA384 = new ObjectId("2.16.840.1.101.3.4.2.2");
  public static final ObjectId SHA512 = new ObjectId("2.16.840.1.101.3.4.2.3");

  private final ASN1ObjectIdentifier id;

  /**
   * The string is parsed here, so a malformed identifier fails when the object is constructed, not
   * when it is used.
   */
  public ObjectId(String id) {
    this.id = new ASN1ObjectIdentifier(id);
  }

  public ASN1ObjectIdentifier toASN1() {
    return id;
  }
}
