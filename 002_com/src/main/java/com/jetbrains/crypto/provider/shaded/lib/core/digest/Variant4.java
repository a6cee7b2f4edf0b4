/*
 * Binds the digest base to its own new bouncycastle SHA-384 engine.
 */
package com.jetbrains.crypto.provider.shaded.lib.core.digest;

import org.bouncycastle.crypto.digests.SHA384Digest;

/**
 * The SHA-384 digest.
 */
public class Variant4 extends DigestCipher {
  public Variant4() {
    super(new SHA384Digest());
  }
}
