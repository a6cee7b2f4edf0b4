/*
 * Checks a certificate against a set of trusted certificates. validate parses all inputs with one
 * CertificateFactory, builds a PKIX path through Bouncy Castle SPIs wrapped in local provider
 * classes, validates that path, and then runs two extra checks: an optional subject common-name
 * test over the path, and a revocation test of the collected certificates against parsed
 * revocation lists. Most library calls go through ReflectionHelper, looked up by numeric ids.
 * Fixed strings come from decodeString, which decodes table entries on first use and caches them.
 * Failures inside validate are reported as InviteException.
 */
package com.jetbrains.codeWithMe.certpath;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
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

/**
 * Instances keep their constructor inputs in final fields, while the string tables and the
 * provider are static, so every instance shares one decoding cache.
 */
public class CertPathVerifier {
  private static String algorithmName;
  private static String certTypeName;

  public static String pkixName;
  /**
   * Comes from the three-argument constructor; the one-argument constructor passes true.
   */
  private final boolean strictValidation;
  /**
   * One instance, created when the class loads and shared by every verifier.
   */
  private static final BouncyCastleProvider bcProvider = new BouncyCastleProvider();
  private static String prefix;
  /**
   * Both constructors leave this true.
   */
  private final boolean checkRevocation;
  // Encoded string table, decoded lazily by decodeString
  private static String[] encodedStrings;
  // Cache of already decoded strings, indexed like encodedStrings
  private static String[] decodedStrings;
  // The revocation lists and the trusted root certificates that validate reads
  private final byte[] revocationLists;
  private final Collection<byte[]> trustedCertificates;

  /**
   * Keeps references to the arguments without copying them, so later changes the caller makes to
   * the collection or the array are not isolated from this instance.
   */
  public CertPathVerifier(@NotNull Collection<byte[]> trustedCertificates, byte @NotNull [] revocationLists, boolean strictValidation) {
    this.trustedCertificates = trustedCertificates;
    this.revocationLists = revocationLists;
    this.strictValidation = strictValidation;
    this.checkRevocation = true;
  }

  /**
   * Shorthand for having no revocation data: it passes an empty byte array and switches strict
   * validation on.
   */
  public CertPathVerifier(@NotNull Collection<byte[]> trustedCertificates) {
    this(trustedCertificates, new byte[0], true);
  }

  // Parses the certificate, builds and validates its certificate path against the trusted certificates
  // and checks the chain against the revocation lists. When checkValidityPeriod is false, the path is
  // validated at a date taken from the certificate instead of checking its validity period here.
  public final @NotNull VerificationResult validate(byte[] certificateChainInput, Collection<byte[]> trustedEntriesInput, boolean checkValidityPeriod) throws InviteException {
    try {
      // One factory parses the revocation lists, the target certificate, the trusted certificates
      // and any extra entries, so all of them must be of the certificate type it is created for.
      var cf = CertificateFactory.getInstance(decodeString(-1023263490 + -(char) -21684, -1023263490 + -(char) -28813, (int) 119192909101047L));
      // The CRLs are parsed first, from a byte array field of this instance. Malformed input fails
      // here, before any certificate is read, and ends up as the wrapped InviteException at the
      // bottom.
      var crls = cf.generateCRLs(new ByteArrayInputStream((byte[]) ReflectionHelper.field(-5569140587842226070L, 119192909101047L).get(this)));
      // generateCertificate reads a single certificate from the stream, so any further
      // certificates in the same bytes are not looked at here.
      var certificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certificateChainInput));

      // The HashSet drops duplicate trusted certificates, because X509Certificate equality
      // compares encoded forms; the set is also used below to keep anchors out of the store.
      var trustAnchors = new HashSet<X509Certificate>();
      // Iterates a collection field read from this instance. Every entry must parse as a
      // certificate or the whole call fails.
      for (var trustedCertInput : ((Collection<byte[]>) ReflectionHelper.field(-5569243615725846456L, 119192909101047L).get(this))) {
        var trustedCert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(trustedCertInput));
        trustAnchors.add(trustedCert);
      }

      // The selector is configured with the parsed certificate by a reflective call, and as target
      // constraints it tells the builder which certificate the path has to end at.
      var target = new X509CertSelector();
      ReflectionHelper.method(-5434086880713613762L, 119192909101047L).invoke(target, certificate);
      // Every trusted certificate becomes an anchor with null name constraints, so no name
      // constraints are applied at the anchor.
      PKIXBuilderParameters params = new PKIXBuilderParameters(trustAnchors.stream().map((cert) -> new TrustAnchor(cert, null)).collect(Collectors.toSet()), target);
      // A boolean setting on the parameters is switched off through a reflective call; it has to
      // happen before params reaches the builder and the validator.
      ReflectionHelper.method(-5433935441382480876L, 119192909101047L).invoke(params, false);
      // The date passed here comes from the same reflective method whose result the other branch
      // first compares against the current time.
      if (!checkValidityPeriod) {
        ReflectionHelper.method(-5434309574147214128L, 119192909101047L).invoke(params, ReflectionHelper.method(-5434004474561988141L, 119192909101047L).invoke(certificate));
      } else {
        // The current time is taken once, so both comparisons use the same instant.
        Date date = new Date();
        try {
          // First bound: fails when now is strictly before the returned date. A date one second in
          // the future throws, a date equal to now passes, and a null date skips the check.
          Date date1 = (Date) ReflectionHelper.method(-5434004474561988141L, 119192909101047L).invoke(certificate);
          if (date1 != null && date.before((Date) ReflectionHelper.method(-5434004474561988141L, 119192909101047L).invoke(certificate))) {
            throw new InviteException(decodeString(-1023263490 + -(char) -21685, -1023263490 - 18145, (int) 119192909101047L));
          }
          // Second bound: fails when now is equal to or after the returned date, since !before is
          // true for equal instants; a null date skips this check too.
          date1 = (Date) ReflectionHelper.method(-5442835252621554070L, 119192909101047L).invoke(certificate);
          if (date1 != null && !date.before((Date) ReflectionHelper.method(-5442835252621554070L, 119192909101047L).invoke(certificate))) {
            throw new InviteException(decodeString(-1023263490 + -(char) -21694, 1023263490 + 28877, (int) 119192909101047L));
          }
        } catch (InviteException e) {
          // Rethrown unchanged; passThrough only returns its argument, so the throw keeps its
          // type.
          throw passThrough(e);
        }
      }
      // Certificates offered to the builder as a store; the target certificate is always included.
      Set<Certificate> certificateChain = null;
      // With no extra entries an immutable singleton is enough, since the set is only read
      // afterwards.
      if ((trustedEntriesInput.isEmpty())) {
        certificateChain = Collections.singleton(certificate);
      } else {
        certificateChain = new HashSet<>();
        certificateChain.add(certificate);

        // Each extra entry is parsed with the same factory through a reflective call. Entries
        // equal to a trusted certificate are left out, and duplicates among the rest collapse in
        // the set.
        for (byte[] intermediateCertInput : trustedEntriesInput) {
          var intermediateCert = (Certificate) ReflectionHelper.method(-5434084269557354140L, 119192909101047L).invoke(cf, new ByteArrayInputStream(intermediateCertInput));
          if (!trustAnchors.contains(intermediateCert)) {
            certificateChain.add(intermediateCert);
          }
        }
      }
      // The collection store exposes exactly the set built above. CertStoreProvider wraps Bouncy
      // Castle's collection store SPI together with this verifier, a static provider and a fixed
      // name.
      var certStoreParameters = new CollectionCertStoreParameters(certificateChain);
      CertStoreCollectionSpi crlCertStore = new CertStoreCollectionSpi(certStoreParameters);
      var certStoreProvider = new CertStoreProvider(this, crlCertStore, (BouncyCastleProvider) ReflectionHelper.field(-5568998315272772321L, 119192909101047L).get(null), decodeString(-1023263490 + -(char) -21695, -1023263490 + -(char) -21257, (int) 119192909101047L), certStoreParameters);
      // The store provider is passed to a reflective call on params before building, so the
      // builder sees the parameters with it already set.
      ReflectionHelper.method(-5434398453492398352L, 119192909101047L).invoke(params, certStoreProvider);

      // Builder and validator each wrap a freshly created Bouncy Castle PKIX SPI, so no SPI state
      // carries over between calls of validate.
      var builderProvider = new CertPathBuilderProvider(this, new PKIXCertPathBuilderSpi(), (BouncyCastleProvider) ReflectionHelper.field(-5568998315272772321L, 119192909101047L).get(null), decodeString(-1023263490 + -(char) -21696, 1023263490 + (char) -27208, (int) 119192909101047L));
      var certPathValidatorProvider = new CertPathValidatorProvider(this, new PKIXCertPathValidatorSpi(), (BouncyCastleProvider) ReflectionHelper.field(-5568998315272772321L, 119192909101047L).get(null), decodeString(-1023263490 + -(char) -21697, 1023263490 + (char) -27691, (int) 119192909101047L));
      // Builds from params; a second reflective call then takes the CertPath out of the build
      // result.
      var builderResult = ReflectionHelper.method(-5434207042422431591L, 119192909101047L).invoke(builderProvider, params);
      var certPath = (CertPath) ReflectionHelper.method(-5434247100539129687L, 119192909101047L).invoke(builderResult);

      try {
        // The short-circuit order matters: a null path throws before the validator is called, and
        // a null validator result is rejected the same way. The validator reuses the params given
        // to the builder.
        if ((certPath == null) || (CertPathValidatorResult) ReflectionHelper.method(-5434600342815707164L, 119192909101047L).invoke(certPathValidatorProvider, certPath, params) == null) {
          throw new InviteException(decodeString(-1023263490 + -(char) -21690, 1023263490 + (char) -24149, (int) 119192909101047L));
        }
        {
          // Only when this boolean instance field is set must some certificate in the path carry a
          // subject common name equal to the fixed string below.
          if (ReflectionHelper.field(-5569067878272674935L, 119192909101047L).getBoolean(this))
          {
            // Becomes true once any qualifying certificate has a matching value. Later
            // certificates are still scanned but cannot reset it.
            boolean serverCertificateHasClientAuthUsage = false;
            // Walks the certificates of the built path in the order the reflective call returns
            // them, and skips entries that are not X509Certificate.
            for (var certFromCertPath : ((List<Certificate>) ReflectionHelper.method(-5434665727025073621L, 119192909101047L).invoke(certPath))) {
              if (!(certFromCertPath instanceof X509Certificate)) {
                continue;
              }
              var x509Cert = (X509Certificate) certFromCertPath;
              var keyUsage = (boolean[]) ReflectionHelper.method(-5442704224890150787L, 119192909101047L).invoke(x509Cert);
              // A missing key usage array counts as bit 5 not set.
              boolean keyUsageBitSet = (keyUsage != null) && keyUsage[5];
              int basicConstraints = (Integer) ReflectionHelper.method(-5443054145989759610L, 119192909101047L).invoke(x509Cert);
              // only certificates with key usage bit 5 and non-negative basic constraints are looked at
              if (!keyUsageBitSet || basicConstraints < 0) {
                continue;
              }
              var subjectX500Principal = (X500Principal) ReflectionHelper.method(-5409942474125844485L, 119192909101047L).invoke(x509Cert);
              // The subject is re-encoded and parsed into a Bouncy Castle X500Name through two
              // static reflective calls, so its RDNs can be selected by attribute type.
              var subjectAsn1 = ReflectionHelper.method(-5443108030150193916L, 119192909101047L).invoke(null, subjectX500Principal.getEncoded());
              var subject = (X500Name) ReflectionHelper.method(-5410097304315843469L, 119192909101047L).invoke(null, subjectAsn1);
              // RDNs are selected by a reflective call on the subject with BCStyle.CN, and every
              // type-value pair of each selected RDN is examined.
              for (var subjectRdn : ((RDN[])ReflectionHelper.method(-5442921667025243506L, 119192909101047L).invoke(subject, BCStyle.CN))) {
                for (var subjectAtav : ((AttributeTypeAndValue[]) ReflectionHelper.method(-5442966772982893753L, 119192909101047L).invoke(subjectRdn))) {
                  var subjectValue = (ASN1Encodable) ReflectionHelper.method(-5443352669146484479L, 119192909101047L).invoke(subjectAtav);
                  // Values that are not ASN1String have no text form to compare and are skipped.
                  if (!(subjectValue instanceof ASN1String)) {
                    continue;
                  }
                  // The comparison is exact and case-sensitive, using String.equals against a
                  // fixed decoded string.
                  if ((decodeString(-1023263490 + -(char) -21691, -1023263490 - 29313, (int) 119192909101047L).equals((String) ReflectionHelper.method(-5443384675673713400L, 119192909101047L).invoke((ASN1String) subjectValue))))
                  {
                    serverCertificateHasClientAuthUsage = true;
                  }
                }
              }
            }
            // With no qualifying certificate carrying a matching value, the path is rejected even
            // though it was built and validated.
            if (!serverCertificateHasClientAuthUsage) {
              throw new InviteException(decodeString(-1023263490 + -(char) -21692, 1023263490 + 23814, (int) 119192909101047L));
            }
          }

          // Each parsed CRL is checked against each certificate in the store set. That set holds
          // the target and the extra certificates that are not anchors, including any the built
          // path may not use. Any true result from the reflective call on a CRL rejects the whole
          // validation; with no CRLs nothing is checked.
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
        // Same pass-through as above, so these exceptions keep their original type.
        throw passThrough(inviteException);
      }
      // The returned result holds the parsed certificate together with the path that was built and
      // validated for it.
      return new VerificationResult(certificate, certPath);
    } catch (InviteException e) {
      // Exceptions that are already InviteException go out as they are, skipping the wrapping
      // below.
      throw e;
    } catch (Throwable thrown) {
      // reflective calls report the failure of the called method wrapped
      Throwable unableToValidate = thrown instanceof InvocationTargetException ? ((InvocationTargetException) thrown).getTargetException() : thrown;
      // Unwrapping goes only one level; a target that is itself an InviteException is rethrown
      // unchanged.
      if (unableToValidate instanceof InviteException) {
        throw (InviteException) unableToValidate;
      }
      // Anything else is wrapped with a fixed prefix plus the cause's message and keeps the cause
      // attached; a null message is appended as the text null.
      throw new InviteException(decodeString(-1023263490 + -(char) -21670, 1023263490 + 31094, (int) 119192909101047L) + unableToValidate.getMessage(), unableToValidate);
    }
  }

    /**
     * Concatenates the chunks in iteration order and appends the UTF-8 bytes of one fixed decoded
     * string. An empty collection yields only that suffix, and the input arrays are not modified.
     */
    private static byte[] joinChunks(final Collection<byte[]> collected) {
        // Only the low 32 bits reach decodeString, through the int cast.
        long seed = 135720148082924L;
        try {
            // The buffer grows in memory. Its write(byte[]) is inherited from OutputStream with a
            // throws IOException clause, which forces the catch below.
            final ByteArrayOutputStream cert = new ByteArrayOutputStream();
            for (final byte[] chunk : collected) {
                cert.write(chunk);
            }
            cert.write(decodeString(-818532150 - -(char) -10764, -818401080 + -(char) -3100, (int) seed)
                    .getBytes(StandardCharsets.UTF_8));
            return cert.toByteArray();
        }
        catch (final IOException e) {
            // Shouldn't happen
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns its argument unchanged. Callers write throw passThrough(e), so the thrown type stays
     * the static type of e.
     */
    private static <T extends Exception> T passThrough(T e) {
        return e;
    }

    /**
     * Returns the table string at a slot chosen from indexKey and seed, decoding it on first use
     * and caching the interned result. Both arrays must already be populated and have room for
     * slots up to 65535. The selected entry must be a non-empty string, since its first character
     * is read.
     */
    private static String decodeString(int indexKey, int streamKey, int seed) {
        // Only the low 16 bits survive the mask, so different key pairs can reach the same slot;
        // for example, indexKey 0x2643 with seed 0 gives slot 0.
        int index = (indexKey ^ seed ^ 0x2643) & 0xffff;
        // A null cache entry means the slot has not been decoded yet; after the first call the
        // work below is skipped.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int key;
            // The first character selects the starting key byte
            switch (chars[0] & 0xff) {
                case 0: key = 94; break;
                case 1: key = 70; break;
                case 2: key = 110; break;
                case 3: key = 208; break;
                case 4: key = 175; break;
                case 5: key = 107; break;
                case 6: key = 164; break;
                case 7: key = 58; break;
                case 8: key = 180; break;
                case 9: key = 209; break;
                case 10: key = 182; break;
                case 11: key = 219; break;
                case 12: key = 235; break;
                case 13: key = 106; break;
                case 14: key = 184; break;
                case 15: key = 168; break;
                case 16: key = 45; break;
                case 17: key = 147; break;
                case 18: key = 11; break;
                case 19: key = 166; break;
                case 20: key = 169; break;
                case 21: key = 119; break;
                case 22: key = 204; break;
                case 23: key = 44; break;
                case 24: key = 102; break;
                case 25: key = 242; break;
                case 26: key = 144; break;
                case 27: key = 88; break;
                case 28: key = 95; break;
                case 29: key = 85; break;
                case 30: key = 183; break;
                case 31: key = 254; break;
                case 32: key = 43; break;
                case 33: key = 23; break;
                case 34: key = 97; break;
                case 35: key = 2; break;
                case 36: key = 154; break;
                case 37: key = 47; break;
                case 38: key = 203; break;
                case 39: key = 100; break;
                case 40: key = 46; break;
                case 41: key = 32; break;
                case 42: key = 71; break;
                case 43: key = 135; break;
                case 44: key = 49; break;
                case 45: key = 116; break;
                case 46: key = 237; break;
                case 47: key = 82; break;
                case 48: key = 143; break;
                case 49: key = 191; break;
                case 50: key = 77; break;
                case 51: key = 96; break;
                case 52: key = 121; break;
                case 53: key = 172; break;
                case 54: key = 145; break;
                case 55: key = 35; break;
                case 56: key = 179; break;
                case 57: key = 132; break;
                case 58: key = 33; break;
                case 59: key = 34; break;
                case 60: key = 236; break;
                case 61: key = 158; break;
                case 62: key = 15; break;
                case 63: key = 21; break;
                case 64: key = 6; break;
                case 65: key = 12; break;
                case 66: key = 162; break;
                case 67: key = 93; break;
                case 68: key = 142; break;
                case 69: key = 150; break;
                case 70: key = 160; break;
                case 71: key = 123; break;
                case 72: key = 51; break;
                case 73: key = 54; break;
                case 74: key = 29; break;
                case 75: key = 187; break;
                case 76: key = 212; break;
                case 77: key = 75; break;
                case 78: key = 19; break;
                case 79: key = 217; break;
                case 80: key = 207; break;
                case 81: key = 68; break;
                case 82: key = 78; break;
                case 83: key = 64; break;
                case 84: key = 155; break;
                case 85: key = 173; break;
                case 86: key = 181; break;
                case 87: key = 138; break;
                case 88: key = 210; break;
                case 89: key = 252; break;
                case 90: key = 238; break;
                case 91: key = 225; break;
                case 92: key = 99; break;
                case 93: key = 63; break;
                case 94: key = 205; break;
                case 95: key = 48; break;
                case 96: key = 103; break;
                case 97: key = 240; break;
                case 98: key = 244; break;
                case 99: key = 156; break;
                case 100: key = 37; break;
                case 101: key = 126; break;
                case 102: key = 200; break;
                case 103: key = 249; break;
                case 104: key = 170; break;
                case 105: key = 185; break;
                case 106: key = 56; break;
                case 107: key = 10; break;
                case 108: key = 13; break;
                case 109: key = 222; break;
                case 110: key = 167; break;
                case 111: key = 134; break;
                case 112: key = 89; break;
                case 113: key = 117; break;
                case 114: key = 153; break;
                case 115: key = 190; break;
                case 116: key = 61; break;
                case 117: key = 73; break;
                case 118: key = 231; break;
                case 119: key = 137; break;
                case 120: key = 202; break;
                case 121: key = 105; break;
                case 122: key = 57; break;
                case 123: key = 174; break;
                case 124: key = 245; break;
                case 125: key = 104; break;
                case 126: key = 131; break;
                case 127: key = 206; break;
                case 128: key = 178; break;
                case 129: key = 92; break;
                case 130: key = 40; break;
                case 131: key = 198; break;
                case 132: key = 25; break;
                case 133: key = 17; break;
                case 134: key = 188; break;
                case 135: key = 8; break;
                case 136: key = 114; break;
                case 137: key = 197; break;
                case 138: key = 14; break;
                case 139: key = 140; break;
                case 140: key = 79; break;
                case 141: key = 7; break;
                case 142: key = 42; break;
                case 143: key = 196; break;
                case 144: key = 74; break;
                case 145: key = 109; break;
                case 146: key = 69; break;
                case 147: key = 128; break;
                case 148: key = 224; break;
                case 149: key = 80; break;
                case 150: key = 232; break;
                case 151: key = 139; break;
                case 152: key = 28; break;
                case 153: key = 86; break;
                case 154: key = 248; break;
                case 155: key = 186; break;
                case 156: key = 255; break;
                case 157: key = 229; break;
                case 158: key = 213; break;
                case 159: key = 247; break;
                case 160: key = 241; break;
                case 161: key = 194; break;
                case 162: key = 55; break;
                case 163: key = 66; break;
                case 164: key = 133; break;
                case 165: key = 221; break;
                case 166: key = 216; break;
                case 167: key = 4; break;
                case 168: key = 239; break;
                case 169: key = 124; break;
                case 170: key = 3; break;
                case 171: key = 38; break;
                case 172: key = 171; break;
                case 173: key = 220; break;
                case 174: key = 20; break;
                case 175: key = 177; break;
                case 176: key = 111; break;
                case 177: key = 246; break;
                case 178: key = 53; break;
                case 179: key = 136; break;
                case 180: key = 146; break;
                case 181: key = 227; break;
                case 182: key = 223; break;
                case 183: key = 5; break;
                case 184: key = 84; break;
                case 185: key = 108; break;
                case 186: key = 91; break;
                case 187: key = 120; break;
                case 188: key = 113; break;
                case 189: key = 9; break;
                case 190: key = 0; break;
                case 191: key = 230; break;
                case 192: key = 152; break;
                case 193: key = 243; break;
                case 194: key = 90; break;
                case 195: key = 253; break;
                case 196: key = 16; break;
                case 197: key = 76; break;
                case 198: key = 98; break;
                case 199: key = 163; break;
                case 200: key = 215; break;
                case 201: key = 122; break;
                case 202: key = 161; break;
                case 203: key = 118; break;
                case 204: key = 72; break;
                case 205: key = 31; break;
                case 206: key = 1; break;
                case 207: key = 176; break;
                case 208: key = 24; break;
                case 209: key = 115; break;
                case 210: key = 201; break;
                case 211: key = 81; break;
                case 212: key = 218; break;
                case 213: key = 234; break;
                case 214: key = 39; break;
                case 215: key = 251; break;
                case 216: key = 18; break;
                case 217: key = 36; break;
                case 218: key = 192; break;
                case 219: key = 149; break;
                case 220: key = 141; break;
                case 221: key = 127; break;
                case 222: key = 83; break;
                case 223: key = 52; break;
                case 224: key = 67; break;
                case 225: key = 228; break;
                case 226: key = 151; break;
                case 227: key = 30; break;
                case 228: key = 112; break;
                case 229: key = 130; break;
                case 230: key = 165; break;
                case 231: key = 159; break;
                case 232: key = 226; break;
                case 233: key = 233; break;
                case 234: key = 125; break;
                case 235: key = 195; break;
                case 236: key = 59; break;
                case 237: key = 62; break;
                case 238: key = 50; break;
                case 239: key = 65; break;
                case 240: key = 193; break;
                case 241: key = 22; break;
                case 242: key = 26; break;
                case 243: key = 101; break;
                case 244: key = 129; break;
                case 245: key = 157; break;
                case 246: key = 199; break;
                case 247: key = 60; break;
                case 248: key = 148; break;
                case 249: key = 189; break;
                case 250: key = 27; break;
                case 251: key = 214; break;
                case 252: key = 211; break;
                case 253: key = 41; break;
                case 254: key = 87; break;
                // The masked value ranges over 0 to 255 and every value up to 254 has its own
                // case, so only 255 lands here.
                default: key = 250; break;
            }
            // baseKey is subtracted from each of the two low bytes of streamKey XOR seed to form
            // the two starting keys.
            int baseKey = key;
            int mixed;
            // The low byte of the mix minus baseKey, wrapped into 0 to 255; a low byte of 10 with
            // baseKey 94 gives -84, which becomes 172.
            int evenKey = ((mixed = streamKey ^ seed) & 0xff) - baseKey;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The same is done for the second byte of the mix; bits above 16 are ignored.
            int oddKey = ((mixed & 0xffff) >>> 8) - baseKey;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use two separate rolling keys
            for (int pos = 0; pos < chars.length; pos++) {
                int parity = pos % 2;
                int at = pos;
                char current = chars[at];
                if (parity == 0) {
                    // Only the low 8 bits of each char change, since the key stays below 256. The
                    // next key rotates the current one right by 3 bits within a byte and then XORs
                    // in the character just written, which is the decoded one; 172 rotates to 149
                    // before that XOR.
                    chars[at] = (char) (current ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    // The odd positions run the same chain on their own, so each character depends
                    // only on earlier characters of the same parity.
                    chars[at] = (char) (current ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            // Interning lets equal strings share one instance. Two concurrent first calls may both
            // decode the slot, but they store equal strings.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    /**
     * Throws any Throwable without a checked-exception declaration at the call site: the cast to T
     * is unchecked and erased, so no cast check runs and the original object is thrown. The
     * RuntimeException return type lets callers write throw rethrow$(t); the method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
