// Stand-in for the host's kinds of clients, used to select sessions.
package com.intellij.openapi.client

/** The type of one session's client. */
enum class ClientType { LOCAL, CONTROLLER, GUEST }

/** A selection of client types. */
enum class ClientKind(private vararg val types: ClientType) {
  LOCAL(ClientType.LOCAL),
  CONTROLLER(ClientType.CONTROLLER),
  GUEST(ClientType.GUEST),
  OWNER(ClientType.LOCAL, ClientType.CONTROLLER),
  REMOTE(ClientType.CONTROLLER, ClientType.GUEST),
  ALL(ClientType.LOCAL, ClientType.CONTROLLER, ClientType.GUEST);

  fun matches(type: ClientType): Boolean = type in types
}
