package com.jetbrains.codeWithMe.certpath;

import java.security.Provider;
import java.security.cert.CertStore;
import java.security.cert.CertStoreParameters;
import java.security.cert.CertStoreSpi;

/** A certificate store over a given implementation and provider, as {@link CertPathVerifier} builds it. */
final class CertStoreProvider extends CertStore {
  CertStoreProvider(CertPathVerifier owner, CertStoreSpi spi, Provider provider, String type, CertStoreParameters parameters) {
    super(spi, provider, type, parameters);
  }
}
