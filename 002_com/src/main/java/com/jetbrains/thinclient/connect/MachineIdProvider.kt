package com.jetbrains.thinclient.connect

import com.intellij.openapi.application.PathManager
import java.nio.file.Files
import java.util.UUID

/** The id of this client machine: made once and kept in the system folder. */
class MachineIdProvider {
  companion object {
    private const val FILE_NAME = "machine-id"

    @Synchronized
    fun getMachineId(): String {
      val file = java.nio.file.Path.of(PathManager.getSystemPath(), FILE_NAME)
      if (Files.exists(file)) Files.readString(file).trim().takeIf { it.isNotEmpty() }?.let { return it }
      val id = UUID.randomUUID().toString()
      Files.createDirectories(file.parent)
      Files.writeString(file, id)
      return id
    }
  }
}
