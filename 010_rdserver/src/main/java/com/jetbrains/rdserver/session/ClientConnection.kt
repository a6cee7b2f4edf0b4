package com.jetbrains.rdserver.session

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.c.G.G.s
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetSocketAddress
import java.nio.channels.SocketChannel

/** An open transport connection to a client. */
class ClientConnection(val config: s, val channel: SocketChannel) : AutoCloseable {
  override fun close() = channel.close()

  override fun toString(): String = "ClientConnection($config)"
}

/** Opens the connection that [config] names (`host:port`), closed when [lifetime] ends; null if it cannot be opened. */
suspend fun openConnection(config: s, lifetime: LifetimeDefinition): ClientConnection? = withContext(Dispatchers.IO) {
  val host = config.endpoint.substringBeforeLast(':')
  val port = config.endpoint.substringAfterLast(':').toIntOrNull() ?: return@withContext null
  try {
    val channel = SocketChannel.open(InetSocketAddress(host, port))
    ClientConnection(config, channel).also { connection -> lifetime.onTermination { connection.close() } }
  }
  catch (e: java.io.IOException) {
    Logging.getLogger().info("cannot open $config: $e")
    null
  }
  catch (e: IllegalArgumentException) {
    Logging.getLogger().info("cannot open $config: $e")
    null
  }
}

/** The log of client connections. */
object Logging {
  private val logger = Logger.getInstance("#com.jetbrains.rdserver.session")

  fun getLogger(): Logger = logger
}
