package com.jetbrains.thinclient.connect.certificates

import java.security.cert.X509Certificate

/** Reads what a host's certificate carries in its extensions. */
object CertificateHashing {
  /** The text of the extension [oid] of [certificate]; fails when the certificate has no such extension. */
  fun readExtension(certificate: X509Certificate, oid: String): String {
    val wrapped = certificate.getExtensionValue(oid) ?: throw IllegalArgumentException("The certificate has no extension $oid")
    // The value comes as a DER octet string that holds the extension's own DER value, a string.
    val inner = content(wrapped, 0x04)
    return String(if (inner.isNotEmpty() && inner[0].toInt() in STRING_TAGS) content(inner, inner[0].toInt()) else inner, Charsets.UTF_8)
  }

  private val STRING_TAGS = setOf(0x0c, 0x13, 0x16)

  private fun content(der: ByteArray, tag: Int): ByteArray {
    require(der.size >= 2 && der[0].toInt() == tag) { "Unexpected DER value" }
    var length = der[1].toInt() and 0xff
    var start = 2
    if (length and 0x80 != 0) {
      val count = length and 0x7f
      require(count in 1..3 && der.size >= 2 + count) { "Unexpected DER length" }
      length = 0
      repeat(count) { length = (length shl 8) or (der[2 + it].toInt() and 0xff) }
      start += count
    }
    require(start + length <= der.size) { "Truncated DER value" }
    return der.copyOfRange(start, start + length)
  }
}
