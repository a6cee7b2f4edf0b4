/*
 * Binds the digest base to its own new bouncycastle SHA-512 engine.
 */
package com.jetbrains.crypto.provider.shaded.lib.core.digest;

import org.bouncycastle.crypto.digests.SHA512Digest;

/**
 * The SHA-512 digest.
 */
public class Variant5 extends DigestCipher {
  public Variant5() {
    super(new SHA512Digest());
  }
}
