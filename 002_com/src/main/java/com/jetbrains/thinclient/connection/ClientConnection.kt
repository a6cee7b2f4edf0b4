package com.jetbrains.thinclient.connection

/** What connecting to a host gives: a connection to run, or how the attempt ended. */
sealed interface ConnectionResult

/** A connection of this client to a host. */
sealed interface ClientConnection : ConnectionResult {
  val label: String

  suspend fun connect()
}

/** The connection is up; the session runs elsewhere. */
class ConnectionEstablished(val connectionName: String) : ConnectionResult

/** The host could not be reached or dropped the connection. */
class ConnectionLost(val reason: Throwable?) : ConnectionResult

/** The host's build does not match the client's. */
class VersionMismatch(val hostBuild: String, val clientBuild: String) : ConnectionResult
