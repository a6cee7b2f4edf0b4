package com.intellij.cwm.plugin.options

/** The address of a lobby server; [isEditable] when the user may change it. */
data class LobbyServerUrl(val isEditable: Boolean, val serverURL: String)

/** Which lobby server sessions are announced to. */
sealed class LobbyServerConfiguration {
  /** The configuration is being read. */
  object Loading : LobbyServerConfiguration()

  /** Sessions are announced to no lobby. */
  object Disabled : LobbyServerConfiguration()

  /** An enterprise lobby server. */
  data class Enterprise(val serverURL: String) : LobbyServerConfiguration()

  /** The public lobby server. */
  data class Public(val url: LobbyServerUrl) : LobbyServerConfiguration()
}
