package com.jetbrains.codeWithMe.certpath;

import java.security.cert.CertPath;
import java.security.cert.X509Certificate;

import org.jetbrains.annotations.NotNull;

/** A validated certificate together with the certificate path that was built and validated for it. */
public final class VerificationResult {
  private final X509Certificate certificate;
  private final CertPath certPath;

  public VerificationResult(@NotNull X509Certificate certificate, @NotNull CertPath certPath) {
    this.certificate = certificate;
    this.certPath = certPath;
  }

  public @NotNull X509Certificate getCertificate() {
    return certificate;
  }

  public @NotNull CertPath getCertPath() {
    return certPath;
  }
}
