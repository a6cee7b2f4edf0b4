package com.jetbrains.rdserver.connection

import com.intellij.codeWithMe.ClientId
import com.intellij.platform.split.connection.impl.ClientConnection
import com.intellij.platform.split.connection.impl.transport.channel.TransportChannel
import java.util.concurrent.ConcurrentHashMap

/** Gives a client's current connection. */
class ConnectionProvider(private val connection: ClientConnection) {
  fun getConnection(): ClientConnection = connection
}

/** A client known to this host. */
class RegisteredClient(val clientId: ClientId, private val connectionProvider: ConnectionProvider) {
  fun getConnectionProvider(): ConnectionProvider = connectionProvider
}

/** The clients known to this host, by id. */
class ClientRegistry {
  private val clients = ConcurrentHashMap<ClientId, RegisteredClient>()

  fun getClient(clientId: ClientId): RegisteredClient = clients[clientId] ?: throw IllegalStateException("Unknown client $clientId")

  fun register(client: RegisteredClient) {
    clients[client.clientId] = client
  }

  fun unregister(clientId: ClientId) {
    clients.remove(clientId)
  }
}

/** A client connected over a channel, as statistics may name it. */
class ConnectedClient(private val anonymizedInstallId: String) {
  fun getAnonymizedInstallId(): String = anonymizedInstallId
}

/** The host's side of its clients' connections: which client is who, and over which channel. */
class ServerConnectionManager {
  private val clientRegistry = ClientRegistry()
  private val connectedClients = ConcurrentHashMap<TransportChannel, ConnectedClient>()

  fun getClientRegistry(): ClientRegistry = clientRegistry

  fun getConnectedClient(channel: TransportChannel): ConnectedClient =
    connectedClients[channel] ?: throw IllegalStateException("No client is connected over $channel")

  /** A client connected: [connection] is its, [anonymizedInstallId] names its installation. */
  fun clientConnected(clientId: ClientId, connection: ClientConnection, anonymizedInstallId: String) {
    clientRegistry.register(RegisteredClient(clientId, ConnectionProvider(connection)))
    connection.getChannel()?.let { connectedClients[it] = ConnectedClient(anonymizedInstallId) }
  }
}
