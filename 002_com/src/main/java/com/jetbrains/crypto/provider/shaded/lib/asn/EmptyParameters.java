package com.jetbrains.crypto.provider.shaded.lib.asn;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERNull;

/**
 * The ASN.1 NULL that stands for "no algorithm parameters".
 */
public final class EmptyParameters {
  public static final EmptyParameters INSTANCE = new EmptyParameters();

  private EmptyParameters() {
  }

  public ASN1Encodable toASN1() {
    return DERNull.INSTANCE;
  }
}
