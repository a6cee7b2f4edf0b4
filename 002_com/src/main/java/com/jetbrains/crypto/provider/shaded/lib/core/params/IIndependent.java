package com.jetbrains.crypto.provider.shaded.lib.core.params;

import org.bouncycastle.crypto.params.RSAKeyParameters;

import java.math.BigInteger;

/**
 * An RSA key: its modulus and exponent.
 */
public class IIndependent extends RSAKeyParameters {
  public IIndependent(boolean isPrivate, BigInteger modulus, BigInteger exponent) {
    super(isPrivate, modulus, exponent);
  }
}
