package com.intellij.cwm.plugin.options

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.net.URL

/**
 * The application's lobby settings: the public lobby at the URL kept in the [LOBBY_URL_PROPERTY] system property
 * (the properties component of this host), [DEFAULT_LOBBY_URL] when none is kept.
 */
class CodeWithMeSystemSettings {
  private val config = MutableStateFlow<LobbyServerConfiguration>(LobbyServerConfiguration.Loading)

  val currentConfig: Flow<LobbyServerConfiguration> = config.asStateFlow()

  init {
    config.value = publicLobby(System.getProperty(LOBBY_URL_PROPERTY) ?: DEFAULT_LOBBY_URL)
  }

  /** Keeps [url] as the public lobby's address. */
  fun setLobbyUrlToPropertiesComponent(url: URL) {
    System.setProperty(LOBBY_URL_PROPERTY, url.toString())
    config.value = publicLobby(url.toString())
  }

  private fun publicLobby(url: String) = LobbyServerConfiguration.Public(LobbyServerUrl(isEditable = true, serverURL = url))

  companion object {
    const val LOBBY_URL_PROPERTY: String = "cwm.lobby.url"

    const val DEFAULT_LOBBY_URL: String = "http://127.0.0.1:8095/lobby"
  }
}
