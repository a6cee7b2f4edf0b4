/*
 * Binds the digest base to its own new bouncycastle SHA-1 engine.
 */
package com.jetbrains.crypto.provider.shaded.lib.core.digest;

import org.bouncycastle.crypto.digests.SHA1Digest;

/**
 * The SHA-1 digest.
 */
public class Variant1 extends DigestCipher {
  public Variant1() {
    super(new SHA1Digest());
  }
}
