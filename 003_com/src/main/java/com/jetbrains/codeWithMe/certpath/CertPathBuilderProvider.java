package com.jetbrains.codeWithMe.certpath;

import java.security.Provider;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderSpi;

/** A certificate path builder over a given implementation and provider, as {@link CertPathVerifier} builds it. */
final class CertPathBuilderProvider extends CertPathBuilder {
  CertPathBuilderProvider(CertPathVerifier owner, CertPathBuilderSpi spi, Provider provider, String algorithm) {
    super(spi, provider, algorithm);
  }
}
