package com.jetbrains.codeWithMe.certpath;

import java.util.Collections;

/**
 * The certificate verifiers of invite links: the default one checks strictly, the legacy one skips the name check.
 * No root certificate is built in, so neither trusts any certificate until roots are given.
 */
final class InviteLinkCodec {
  private InviteLinkCodec() {
  }

  static CertPathVerifier createDefault() {
    return new CertPathVerifier(Collections.emptyList(), new byte[0], true);
  }

  static CertPathVerifier createLegacy() {
    return new CertPathVerifier(Collections.emptyList(), new byte[0], false);
  }
}
