// Stand-in for the remote-development platform's fingerprint of a client's session: the host address and the
// client machine, hashed.
package com.jetbrains.rd.platform.codeWithMe.fingerprint

import java.net.URI
import java.security.MessageDigest

class ClientFingerprint private constructor(override val fingerprint: String) : Fingerprint {
  override fun toString(): String = fingerprint

  companion object {
    @JvmStatic
    fun from(uri: URI, machineId: String): ClientFingerprint {
      val host = "${uri.scheme}://${uri.host}:${uri.port}"
      val digest = MessageDigest.getInstance("SHA-256").digest("$host|$machineId".toByteArray())
      return ClientFingerprint(digest.joinToString("") { "%02x".format(it) })
    }
  }
}
