/*
 * Binds the digest base to its own new bouncycastle SHA-224 engine.
 */
package com.jetbrains.crypto.provider.shaded.lib.core.digest;

import org.bouncycastle.crypto.digests.SHA224Digest;

/**
 * The SHA-224 digest.
 */
public class Variant2 extends DigestCipher {
  public Variant2() {
    super(new SHA224Digest());
  }
}
