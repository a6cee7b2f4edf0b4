package com.jetbrains.codeWithMe.certpath;

import java.security.Provider;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorSpi;

/** A certificate path validator over a given implementation and provider, as {@link CertPathVerifier} builds it. */
final class CertPathValidatorProvider extends CertPathValidator {
  CertPathValidatorProvider(CertPathVerifier owner, CertPathValidatorSpi spi, Provider provider, String algorithm) {
    super(spi, provider, algorithm);
  }
}
