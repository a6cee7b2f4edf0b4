// Stand-in for the host's anonymized machine id: a hash of this machine's id and the purpose.
package com.intellij.internal.statistic.eventLog.fus

import java.net.InetAddress
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest

object MachineIdManager {
  private val machineId: String? by lazy {
    listOf("/etc/machine-id", "/var/lib/dbus/machine-id").map(Path::of).firstOrNull(Files::isReadable)
      ?.let { Files.readString(it).trim() }
      ?: runCatching { InetAddress.getLocalHost().hostName }.getOrNull()
  }

  fun getAnonymizedMachineId(purpose: String): String? {
    val id = machineId ?: return null
    val digest = MessageDigest.getInstance("SHA-256").digest("$purpose$id".toByteArray())
    return digest.joinToString("") { "%02x".format(it) }
  }
}
