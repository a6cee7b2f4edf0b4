package com.jetbrains.thinclient.connect

import com.intellij.openapi.application.ApplicationInfo

/** What the client tells the host about itself when it connects. */
class ClientEnvironment private constructor() {
  /** The client's build and platform, for the host's checks. */
  data class ConnectionContext(val clientBuild: String, val os: String, val javaVersion: String)

  fun connectionContext(): ConnectionContext =
    ConnectionContext(ApplicationInfo.getInstance().fullVersion, System.getProperty("os.name"), System.getProperty("java.version"))

  companion object {
    private val environment = ClientEnvironment()

    @JvmStatic
    fun current(): ClientEnvironment = environment
  }
}
