package com.intellij.cwm.licensing

import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.util.application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.future.future
import java.net.InetSocketAddress
import java.net.URI
import java.net.URL
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionStage

/** The project's connection to a lobby: the lobby agent it talks to, and the login under which it is listed. */
class LobbyConnectionManager(private val project: Project, private val scope: CoroutineScope) {
  @Volatile
  var agentAddress: InetSocketAddress? = null
    private set

  private var login: CompletableFuture<URL>? = null

  /** Talks to the lobby agent at [host]:[port] from now on. */
  fun connect(host: String, port: Int) {
    LOG.info("${project.name}: lobby agent at $host:$port")
    agentAddress = InetSocketAddress.createUnresolved(host, port)
  }

  /** The URL of this project's login at the public lobby; made once, on first request. */
  @Synchronized
  fun getOrCreateLogin(): CompletionStage<URL> = login ?: scope.future {
    val config = application.service<CodeWithMeSystemSettings>().currentConfig.first { it != LobbyServerConfiguration.Loading }
    check(config is LobbyServerConfiguration.Public) { "no public lobby is configured: $config" }
    URI("${config.url.serverURL.trimEnd('/')}/login/${UUID.randomUUID()}").toURL()
  }.also { login = it }

  companion object {
    private val LOG = logger<LobbyConnectionManager>()

    fun getInstance(project: Project): LobbyConnectionManager = project.service()
  }
}
