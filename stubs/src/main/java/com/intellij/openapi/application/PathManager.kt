// Stand-in for the host's paths: the log folder is under the system property idea.log.path, or the temp folder.
package com.intellij.openapi.application

import java.nio.file.Path

object PathManager {
  @JvmStatic
  fun getLogPath(): String = System.getProperty("idea.log.path") ?: Path.of(System.getProperty("java.io.tmpdir"), "host-log").toString()

  @JvmStatic
  fun getSystemPath(): String = System.getProperty("idea.system.path") ?: Path.of(System.getProperty("java.io.tmpdir"), "host-system").toString()
}
