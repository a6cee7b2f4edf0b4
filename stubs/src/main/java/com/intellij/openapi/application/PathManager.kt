// Stand-in for the host's paths: the log folder is under the system property idea.log.path, or the temp folder.
package com.intellij.openapi.application

import java.nio.file.Path

object PathManager {
  @JvmStatic
  fun getLogPath(): String = System.getProperty("idea.log.path") ?: Path.of(System.getProperty("java.io.tmpdir"), "host-log").toString()

  @JvmStatic
  fun getSystemPath(): String = System.getProperty("idea.system.path") ?: Path.of(System.getProperty("java.io.tmpdir"), "host-system").toString()

  @JvmStatic
  fun getLogDir(): Path = Path.of(getLogPath())

  /** The settings folder: the system property idea.config.path, or under the temp folder. */
  @JvmStatic
  fun getConfigDir(): Path = Path.of(System.getProperty("idea.config.path") ?: Path.of(System.getProperty("java.io.tmpdir"), "host-config").toString())

  /** The settings folder the application started with. */
  @JvmStatic
  fun getOriginalConfigDir(): Path = getConfigDir()
}
