/*
 * Binds the digest base to its own new bouncycastle SHA-256 engine.
 */
package com.jetbrains.crypto.provider.shaded.lib.core.digest;

import org.bouncycastle.crypto.digests.SHA256Digest;

/**
 * The SHA-256 digest.
 */
public class Variant3 extends DigestCipher {
  public Variant3() {
    super(new SHA256Digest());
  }
}
