/*
 * Decides whether the IDE holds a usable license by asking the platform licensing facade for a
 * confirmation stamp for each candidate key and checking that stamp. A companion object keeps a
 * string table that is unpacked once when the class loads and decoded lazily, with each decoded
 * entry cached by its index. Several values and checks are reached through reflection-helper
 * methods that are picked by numeric ids and share one seed. hasActiveLicense only needs a stamp
 * to exist. isLicenseValid also checks the stamp's content against one of three prefixed formats.
 */
package com.intellij.cwm.licensing

import com.intellij.cwm.auth.licensing.data.LicenseData
import com.intellij.openapi.application.impl.ApplicationInfoImpl
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.LicensingFacade
import com.jetbrains.codeWithMe.model.ReflectionHelper as Reflect
import com.jetbrains.codeWithMe.certpath.CertPathVerifier as CertificateVerifier
import com.jetbrains.codeWithMe.security.StampPattern
import java.nio.charset.StandardCharsets
import java.security.Signature
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Date
import kotlin.math.abs

class LicenseChecker private constructor() {
  companion object {
    // Per-position masks used when unpacking the encoded string table
    private val SEGMENT_MASKS = intArrayOf(12, 102, 15, 84, 72, 58, 77)

    // Start key for decoding a string, chosen by its first character
    private val KEY_TABLE = intArrayOf(
      167, 82, 130, 131, 118, 237, 209, 11, 254, 155,
      10, 0, 101, 217, 185, 147, 14, 216, 250, 5,
      146, 232, 70, 174, 210, 79, 244, 19, 142, 253,
      32, 200, 95, 17, 60, 220, 233, 179, 121, 53,
      135, 47, 139, 49, 114, 196, 225, 23, 105, 242,
      88, 35, 248, 145, 78, 89, 230, 234, 108, 84,
      219, 246, 160, 132, 218, 188, 24, 231, 168, 178,
      76, 202, 228, 67, 48, 122, 187, 59, 46, 20,
      106, 74, 33, 195, 238, 61, 43, 224, 163, 31,
      172, 194, 26, 175, 126, 56, 150, 165, 169, 203,
      239, 96, 40, 111, 221, 28, 148, 87, 235, 65,
      243, 39, 136, 93, 158, 141, 6, 129, 21, 191,
      156, 75, 37, 64, 190, 73, 207, 223, 154, 183,
      4, 98, 180, 166, 215, 91, 7, 107, 90, 205,
      157, 97, 247, 186, 245, 30, 99, 171, 127, 13,
      213, 133, 103, 80, 116, 102, 143, 55, 227, 12,
      34, 251, 120, 249, 149, 42, 81, 1, 181, 51,
      182, 36, 208, 152, 162, 193, 62, 184, 119, 94,
      128, 18, 83, 69, 222, 115, 44, 123, 57, 137,
      199, 236, 100, 173, 63, 117, 52, 197, 16, 134,
      8, 22, 9, 50, 41, 125, 85, 104, 92, 2,
      192, 151, 212, 164, 214, 153, 38, 138, 211, 201,
      170, 124, 161, 226, 66, 29, 240, 144, 27, 112,
      109, 77, 204, 3, 241, 252, 206, 58, 159, 25,
      45, 110, 176, 71, 255, 113, 189, 198, 54, 15,
      177, 86, 72, 229, 140, 68
    )

    /**
     * Filled only by the init block; slot i holds the still-encoded form of the string that
     * DECODED_STRINGS caches at slot i.
     */
    private val ENCODED_STRINGS: Array<String?>
    /**
     * Entries stay null until decodeString first asks for that index.
     */
    private val DECODED_STRINGS = arrayOfNulls<String>(9)

    init {
      val strings = arrayOfNulls<String>(9)
      var count = 0
      // The second call starts at the count the first call returns, so segments from both calls
      // land in consecutive slots.
      count = unpackStrings("", 24, 118, strings, count)
      unpackStrings("", 11, 17, strings, count)
      ENCODED_STRINGS = strings
    }

    /**
     * Builds a new instance on every call; the only state is in the companion, so instances are
     * interchangeable.
     */
    fun getInstance(): LicenseChecker {
      return LicenseChecker()
    }

    // Splits length-prefixed segments out of the data and unmasks each one
    private fun unpackStrings(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      // Starts at -1 because the loop increments before reading; the first segment starts at 0,
      // and later segments start one past their length character.
      var position = -1
      while (true) {
        position++
        val chars = data.substring(position, position + length).toCharArray()
        for (index in chars.indices) {
          // The mask index wraps every seven characters, so character 9 uses mask 15. With key
          // 118, character 0 is xored with 118 xor 12 = 122.
          chars[index] = (chars[index].code xor (key xor SEGMENT_MASKS[index % 7])).toChar()
        }
        target[count++] = String(chars).intern()
        position += length
        // Returns the next free slot so a following call can append after these segments.
        if (position >= data.length) return count
        // The character after a segment gives the length of the next segment. With firstLength 24,
        // the length is read from character 24 and the next segment begins at 25.
        length = data[position].code
      }
    }

    // Decodes and caches one entry of the string table
    private fun decodeString(indexSeed: Int, keySeed: Int, salt: Int): String {
      // Only the low 16 bits are kept, and the result must fall inside the table or the array
      // access throws.
      val index = (indexSeed xor salt xor 0xffff9856.toInt()) and 0xffff
      if (DECODED_STRINGS[index] == null) {
        val chars = ENCODED_STRINGS[index]!!.toCharArray()
        // The start key depends on the low byte of the first encoded character, looked up in
        // KEY_TABLE.
        val base = KEY_TABLE[chars[0].code and 0xff]
        val mixed = keySeed xor salt
        // Wraps into 0..255: if the low byte of mixed is 10 and base is 20, evenKey becomes 246.
        var evenKey = (mixed and 0xff) - base
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - base
        if (oddKey < 0) oddKey += 256
        // Even and odd positions run separate keys, so each decoded character depends on the
        // earlier characters of the same parity and the loop must stay left to right.
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            // Rotates the 8-bit key right by 3, then mixes in the character just decoded.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          } else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        DECODED_STRINGS[index] = String(chars).intern()
      }
      return DECODED_STRINGS[index]!!
    }
  }

  fun isRegistryEnabled(): Boolean =
    Registry.`is`(decodeString(228625790, -228651720, -228649688))

  fun getLicenseKeys(): List<String> = CandidateKeySource.candidateKeys()

  fun hasActiveLicense(): Boolean {
    return getLicenseKeys().any { licenseKey ->
      with(LicenseData) {
        LicensingFacade.getInstance()?.getConfirmationStamp(licenseKey) != null
      }
    }
  }

  fun isLicenseValid(): Boolean {
    // Keys for the encoded prefixes, root certificates and time tolerance
    val seed = 16377676837024L
    // Each key is the seed xored with a constant and is passed to a method resolved through the
    // reflection helper.
    val matchPrefixKey = seed xor 0x44561a0955fbL
    val signedPrefixKey = seed xor 0x797c055c8aa7L
    val signedPrefixArgs = arrayOf<Any>(
      (signedPrefixKey ushr 32).toInt(),
      (signedPrefixKey shl 32 ushr 56).toInt().toByte(),
      (signedPrefixKey shl 40 ushr 40).toInt()
    )
    val firstRootKey = seed xor 0xcf5f90fc623L
    val firstRootArgs = arrayOf<Any>(
      (firstRootKey ushr 32).toInt(),
      (firstRootKey shl 32 ushr 56).toInt().toByte(),
      (firstRootKey shl 40 ushr 40).toInt()
    )
    val secondRootKey = seed xor 0x6be3425852bL
    val timeToleranceKey = seed xor 0x6da88b12ce59L
    val eapPrefixKey = seed xor 0xca1cf6d2f53L
    val eapPrefixArgs = arrayOf<Any>(
      (eapPrefixKey ushr 32).toInt(),
      (eapPrefixKey shl 32 ushr 56).toInt().toByte(),
      (eapPrefixKey shl 40 ushr 40).toInt()
    )

    // Stops at the first key whose stamp passes; any exception inside a key's check counts as
    // false for that key.
    return getLicenseKeys().any { licenseKey ->
      LicenseData.runCatching {
        // A missing facade or stamp skips straight to the next key.
        val confirmationStamp = LicensingFacade.getInstance()?.getConfirmationStamp(licenseKey) ?: return@any false
        // The branches are tried in order and the first prefix that matches decides; the third
        // branch also needs an EAP build.
        when {
          confirmationStamp.startsWith(Reflect.method(3634084341103952057L, seed).invoke(null, matchPrefixKey) as String) -> {
            val remainder = confirmationStamp.substring(
              (Reflect.method(3634084341103952057L, seed).invoke(null, matchPrefixKey) as String).length
            )
            LicenseData.runCatching {
              // True when the method invoked on StampPattern(remainder) with the key returns
              // false; a thrown exception yields false.
              !(Reflect.method(3634188463183077738L, seed).invoke(StampPattern(remainder), licenseKey) as Boolean)
            }.getOrElse { false }
          }

          confirmationStamp.startsWith(Reflect.method(3634201530165645242L, seed).invoke(null, *signedPrefixArgs) as String) -> {
            val remainder = confirmationStamp.substring(
              (Reflect.method(3634201530165645242L, seed).invoke(null, *signedPrefixArgs) as String).length
            )
            LicenseData.runCatching {
              // Expected fields: stamp license id, timestamp, license id, algorithm name, Base64
              // signature, Base64 certificate, then any number of Base64 chain certificates; too
              // few fields throws, which becomes false.
              val parts = remainder.split("")
              val decoder = Base64.getDecoder()
              val stampLicenseId = parts[0]
              val timestamp = parts[1].toLong()
              val licenseId = parts[2]
              val algorithm = parts[3]
              val signatureBytes = decoder.decode(parts[4].toByteArray(StandardCharsets.UTF_8))
              val certificateBytes = decoder.decode(parts[5].toByteArray(StandardCharsets.UTF_8))
              val certificateChain = ArrayList<ByteArray>()
              for (index in 6 until parts.size) {
                certificateChain.add(decoder.decode(parts[index].toByteArray(StandardCharsets.UTF_8)))
              }
              val signature = Signature.getInstance(algorithm)
              // The two root certificates arrive as strings and are handed to the verifier as
              // UTF-8 bytes.
              val rootCertificates = listOf(
                (Reflect.method(3634440208621919793L, seed).invoke(null, *firstRootArgs) as String)
                  .toByteArray(StandardCharsets.UTF_8),
                (Reflect.method(3634516343770890012L, seed).invoke(null, secondRootKey) as String)
                  .toByteArray(StandardCharsets.UTF_8)
              )
              val verification = Reflect.method(3634604306858380485L, seed)
                .invoke(CertificateVerifier(rootCertificates), certificateBytes, certificateChain, true)
              // The certificate taken from the verification result is the one whose public key
              // checks the signature.
              val certificate = Reflect.method(3634675234600874837L, seed).invoke(verification) as X509Certificate
              signature.initVerify(certificate)
              // The signed text is the timestamp followed directly by the license id, with no
              // separator: timestamp 1000 and id "A" give "1000A".
              signature.update("$timestamp$licenseId".toByteArray(StandardCharsets.UTF_8))
              // Needs a valid signature, matching ids and a timestamp within tolerance; abs lets a
              // stamp dated slightly in the future pass too.
              signature.verify(signatureBytes) &&
                stampLicenseId == licenseId &&
                abs(System.currentTimeMillis() - timestamp) <
                (Reflect.method(3634910921940031698L, seed).invoke(null, timeToleranceKey) as Long)
            }.getOrElse { false }
          }

          confirmationStamp.startsWith(Reflect.method(3634971265332684642L, seed).invoke(null, *eapPrefixArgs) as String) &&
            ApplicationInfoImpl.getShadowInstance().isEAP -> {
            val remainder = confirmationStamp.substring(
              (Reflect.method(3634971265332684642L, seed).invoke(null, *eapPrefixArgs) as String).length
            )
            LicenseData.runCatching {
              // The remainder is an expiry in epoch milliseconds; a non-numeric remainder throws
              // and becomes false.
              Date().before(Date(remainder.toLong()))
            }.getOrElse { false }
          }

          else -> false
        }
      }.getOrElse { false }
    }
  }
}
