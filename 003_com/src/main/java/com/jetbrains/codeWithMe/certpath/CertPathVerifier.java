package com.jetbrains.codeWithMe.certpath;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.CertStoreCollectionSpi;
import org.bouncycastle.jce.provider.PKIXCertPathBuilderSpi;
import org.bouncycastle.jce.provider.PKIXCertPathValidatorSpi;
import org.jetbrains.annotations.NotNull;

public class CertPathVerifier {
  private static final String algorithmName;
  private static final String certTypeName;

  public static final String pkixName;
  private final boolean strictValidation;
  private static final BouncyCastleProvider bcProvider;

  // Parses the certificate, builds and validates its certificate path against the trusted certificates
  // and checks the chain against the revocation lists. When checkValidityPeriod is false, the path is
  // validated at a date taken from the certificate instead of checking its validity period here.
  public final @NotNull Cipher validate(byte[] certificateChainInput, Collection<byte[]> trustedEntriesInput, boolean checkValidityPeriod) throws InviteException {
    try {
      var cf = CertificateFactory.getInstance(decodeString(-1023263490 + -(char) -21684, -1023263490 + -(char) -28813, (int) 119192909101047L));
      // The revocation lists are parsed from bytes held by this instance, not from the arguments,
      // so every call checks against the same lists.
      var crls = cf.generateCRLs(new ByteArrayInputStream((byte[]) ReflectionHelper.field(-5569140587842226070L, 119192909101047L).get(this)));
      var certificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certificateChainInput));

      var trustAnchors = new HashSet<X509Certificate>();
      // Trust anchors come from a field of this instance, not from trustedEntriesInput; the
      // entries passed in are only offered to the path builder as extra certificates.
      for (var trustedCertInput : ((Collection<byte[]>) ReflectionHelper.field(-5569243615725846456L, 119192909101047L).get(this))) {
        var trustedCert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(trustedCertInput));
        trustAnchors.add(trustedCert);
      }

      var target = new X509CertSelector();
      ReflectionHelper.method(-5434086880713613762L, 119192909101047L).invoke(target, certificate);
      // Every anchor is built without name constraints. The HashSet collapses duplicate trusted
      // certificates, because X509Certificate equality compares encodings.
      PKIXBuilderParameters params = new PKIXBuilderParameters(trustAnchors.stream().map((cert) -> new TrustAnchor(cert, null)).collect(Collectors.toSet()), target);
      ReflectionHelper.method(-5433935441382480876L, 119192909101047L).invoke(params, false);
      // Without the validity-period check, the validation date is set from a value read from the
      // certificate, so an expired or not-yet-valid certificate can still pass.
      if (!checkValidityPeriod) {
        ReflectionHelper.method(-5434309574147214128L, 119192909101047L).invoke(params, ReflectionHelper.method(-5434004474561988141L, 119192909101047L).invoke(certificate));
      } else {
        Date date = new Date();
        try {
          Date date1 = (Date) ReflectionHelper.method(-5434004474561988141L, 119192909101047L).invoke(certificate);
          // A null date skips this check. Otherwise the certificate is rejected while the current
          // time is still before the date.
          if (date1 != null && date.before((Date) ReflectionHelper.method(-5434004474561988141L, 119192909101047L).invoke(certificate))) {
            throw new InviteException(decodeString(-1023263490 + -(char) -21685, -1023263490 - 18145, (int) 119192909101047L));
          }
          date1 = (Date) ReflectionHelper.method(-5442835252621554070L, 119192909101047L).invoke(certificate);
          // The current time must be strictly before this date: a time equal to it is rejected as
          // well.
          if (date1 != null && !date.before((Date) ReflectionHelper.method(-5442835252621554070L, 119192909101047L).invoke(certificate))) {
            throw new InviteException(decodeString(-1023263490 + -(char) -21694, 1023263490 + 28877, (int) 119192909101047L));
          }
        } catch (InviteException e) {
          throw passThrough(e);
        }
      }
      Set<Certificate> certificateChain = null;
      // An empty input gives an immutable one-element set, so nothing may be added to
      // certificateChain on this branch.
      if ((trustedEntriesInput.isEmpty())) {
        certificateChain = Collections.singleton(certificate);
      } else {
        certificateChain = new HashSet<>();
        certificateChain.add(certificate);

        for (byte[] intermediateCertInput : trustedEntriesInput) {
          var intermediateCert = (Certificate) ReflectionHelper.method(-5434084269557354140L, 119192909101047L).invoke(cf, new ByteArrayInputStream(intermediateCertInput));
          // Entries that equal a trust anchor are left out of the store, which also keeps them out
          // of the revocation loop below.
          if (!trustAnchors.contains(intermediateCert)) {
            certificateChain.add(intermediateCert);
          }
        }
      }
      var certStoreParameters = new CollectionCertStoreParameters(certificateChain);
      CertStoreCollectionSpi crlCertStore = new CertStoreCollectionSpi(certStoreParameters);
      var certStoreProvider = new CertStoreProvider(this, crlCertStore, (BouncyCastleProvider) ReflectionHelper.field(-5568998315272772321L, 119192909101047L).get(null), decodeString(-1023263490 + -(char) -21695, -1023263490 + -(char) -21257, (int) 119192909101047L), certStoreParameters);
      ReflectionHelper.method(-5434398453492398352L, 119192909101047L).invoke(params, certStoreProvider);

      var builderProvider = new CertPathBuilderProvider(this, new PKIXCertPathBuilderSpi(), (BouncyCastleProvider) ReflectionHelper.field(-5568998315272772321L, 119192909101047L).get(null), decodeString(-1023263490 + -(char) -21696, 1023263490 + (char) -27208, (int) 119192909101047L));
      var certPathValidatorProvider = new CertPathValidatorProvider(this, new PKIXCertPathValidatorSpi(), (BouncyCastleProvider) ReflectionHelper.field(-5568998315272772321L, 119192909101047L).get(null), decodeString(-1023263490 + -(char) -21697, 1023263490 + (char) -27691, (int) 119192909101047L));
      var builderResult = ReflectionHelper.method(-5434207042422431591L, 119192909101047L).invoke(builderProvider, params);
      var certPath = (CertPath) ReflectionHelper.method(-5434247100539129687L, 119192909101047L).invoke(builderResult);

      try {
        // Both a missing path and a null validation result count as a failed validation.
        if ((certPath == null) || (CertPathValidatorResult) ReflectionHelper.method(-5434600342815707164L, 119192909101047L).invoke(certPathValidatorProvider, certPath, params) == null) {
          throw new InviteException(decodeString(-1023263490 + -(char) -21690, 1023263490 + (char) -24149, (int) 119192909101047L));
        }
        {
          // When this instance flag is false, the whole common-name check is skipped and only the
          // revocation lists are consulted.
          if (ReflectionHelper.field(-5569067878272674935L, 119192909101047L).getBoolean(this))
          {
            boolean serverCertificateHasClientAuthUsage = false;
            for (var certFromCertPath : ((List<Certificate>) ReflectionHelper.method(-5434665727025073621L, 119192909101047L).invoke(certPath))) {
              // Certificates of other types have no key usage or subject to inspect and cannot
              // satisfy the check.
              if (!(certFromCertPath instanceof X509Certificate)) {
                continue;
              }
              var x509Cert = (X509Certificate) certFromCertPath;
              var keyUsage = (boolean[]) ReflectionHelper.method(-5442704224890150787L, 119192909101047L).invoke(x509Cert);
              // A certificate without a key usage extension counts as not having bit 5 set; with
              // the extension, the array is expected to hold at least six entries.
              boolean keyUsageBitSet = (keyUsage != null) && keyUsage[5];
              // The Integer is unboxed here, so a null return would throw and end up in the
              // generic failure below.
              int basicConstraints = (Integer) ReflectionHelper.method(-5443054145989759610L, 119192909101047L).invoke(x509Cert);
              // only certificates with key usage bit 5 and non-negative basic constraints are looked at
              if (!keyUsageBitSet || basicConstraints < 0) {
                continue;
              }
              var subjectX500Principal = (X500Principal) ReflectionHelper.method(-5409942474125844485L, 119192909101047L).invoke(x509Cert);
              var subjectAsn1 = ReflectionHelper.method(-5443108030150193916L, 119192909101047L).invoke(null, subjectX500Principal.getEncoded());
              var subject = (X500Name) ReflectionHelper.method(-5410097304315843469L, 119192909101047L).invoke(null, subjectAsn1);
              for (var subjectRdn : ((RDN[])ReflectionHelper.method(-5442921667025243506L, 119192909101047L).invoke(subject, BCStyle.CN))) {
                for (var subjectAtav : ((AttributeTypeAndValue[]) ReflectionHelper.method(-5442966772982893753L, 119192909101047L).invoke(subjectRdn))) {
                  var subjectValue = (ASN1Encodable) ReflectionHelper.method(-5443352669146484479L, 119192909101047L).invoke(subjectAtav);
                  // Only string-typed values can match, so values of any other ASN.1 type are
                  // ignored.
                  if (!(subjectValue instanceof ASN1String)) {
                    continue;
                  }
                  if ((decodeString(-1023263490 + -(char) -21691, -1023263490 - 29313, (int) 119192909101047L).equals((String) ReflectionHelper.method(-5443384675673713400L, 119192909101047L).invoke((ASN1String) subjectValue))))
                  {
                    serverCertificateHasClientAuthUsage = true;
                  }
                }
              }
            }
            // It is enough for a single CN value of a single certificate in the built path to
            // match; if none matches, validation fails.
            if (!serverCertificateHasClientAuthUsage) {
              throw new InviteException(decodeString(-1023263490 + -(char) -21692, 1023263490 + 23814, (int) 119192909101047L));
            }
          }

          // Every revocation list is checked against every certificate in the store set: the
          // target and the added intermediates, but not the trust anchors. One hit from any list
          // rejects the whole chain.
          for (var crl : crls) {
            for (var trustedCertInput : certificateChain) {
              if ((((boolean) ReflectionHelper.method(-5434444913322493472L, 119192909101047L).invoke(crl, trustedCertInput))))
              {
                throw new InviteException(decodeString(-1023263490 + -(char) -21693, -1023263490 + -(char) -19849, (int) 119192909101047L));
              }
            }
          }
        }
      } catch (InviteException inviteException) {
        throw passThrough(inviteException);
      }
      // The returned Cipher holds the parsed certificate together with the path that was built and
      // validated for it.
      return new Cipher(certificate, certPath);
    } catch (InviteException e) {
      // InviteException is rethrown as is, so the catch-all below only wraps other failures.
      throw e;
    } catch (Throwable thrown) {
      // reflective calls report the failure of the called method wrapped
      Throwable unableToValidate = thrown instanceof InvocationTargetException ? ((InvocationTargetException) thrown).getTargetException() : thrown;
      // Reflective calls wrap exceptions thrown by the called method in InvocationTargetException,
      // so the cause is unwrapped first; an InviteException raised inside such a call then reaches
      // the caller unchanged instead of being wrapped a second time.
      if (unableToValidate instanceof InviteException) {
        throw (InviteException) unableToValidate;
      }
      // Any other failure becomes an InviteException whose message ends with the cause's message;
      // the cause is kept for the stack trace.
      throw new InviteException(decodeString(-1023263490 + -(char) -21670, 1023263490 + 31094, (int) 119192909101047L) + unableToValidate.getMessage(), unableToValidate);
    }
  }
}
