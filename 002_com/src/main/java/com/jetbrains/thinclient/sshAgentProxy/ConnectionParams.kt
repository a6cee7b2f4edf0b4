package com.jetbrains.thinclient.sshAgentProxy

import java.nio.file.Files
import java.nio.file.Path

/** How to answer SSH-agent requests: the forwarding type and, for a chosen key, its path (or the key found by default). */
class ConnectionParams {
  @get:JvmName("forwardingTypeValue")
  @set:JvmName("forwardingTypeValue")
  var forwardingType: ForwardingType = ForwardingType.LocalAgent

  var keyPath: String = ""

  @get:JvmName("autodetectedKeyPathValue")
  val autodetectedKeyPath: String? = detectKeyPath()

  fun getForwardingType(): ForwardingType = forwardingType

  /** The usual private key of the user found in ~/.ssh, or null. */
  fun getAutodetectedKeyPath(): String? = autodetectedKeyPath

  /** The key path the user gave, as written. */
  fun getFilePath(): String? = keyPath

  /** The key to use: the one the user gave, or else the one found by default. */
  fun getResolvedKeyPath(): String = keyPath.ifBlank { autodetectedKeyPath ?: "" }

  override fun toString(): String = "ConnectionParams($forwardingType, ${getResolvedKeyPath()})"

  private companion object {
    fun detectKeyPath(): String? {
      val sshDir = Path.of(System.getProperty("user.home"), ".ssh")
      return listOf("id_ed25519", "id_ecdsa", "id_rsa").map { sshDir.resolve(it) }.firstOrNull { Files.exists(it) }?.toString()
    }
  }
}
