package com.intellij.platform.split.connection.impl.client

import com.intellij.platform.split.connection.impl.ClientConnection
import com.intellij.platform.split.connection.impl.transport.channel.TransportChannel

/** What an authorized client told about itself. */
class ClientInfo(private val identity: Any?) {
  fun getIdentity(): Any? = identity
}

/** A connection whose client was authorized, with what it told about itself. */
class AuthorizedConnection(channel: TransportChannel?, private val clientInfo: ClientInfo?) : ClientConnection(channel) {
  fun getClientInfo(): ClientInfo? = clientInfo
}
