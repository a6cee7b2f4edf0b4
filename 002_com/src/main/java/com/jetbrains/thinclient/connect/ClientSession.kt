package com.jetbrains.thinclient.connect

import com.intellij.codeWithMe.ClientId
import com.intellij.platform.split.connection.c.G.G.x
import com.intellij.platform.split.connection.c.l
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.security.cert.X509Certificate

/** The round-trip times of a session, in milliseconds: directly and through the UI thread. */
class PingTracker {
  val pingDirect: IProperty<Int> = Property(0)
  val pingUiThread: IProperty<Int> = Property(0)
}

/** The transport a session runs over: its protocol and whether it is encrypted. */
class TransportInfo(private val protocolName: String, private val encrypted: Boolean) {
  fun protocolName(): String = protocolName

  fun isEncrypted(): Boolean = encrypted
}

/** Which connection of which session lifetime: [B] the connection id, [c] the lifetime id. */
class ConnectionDescriptor(private val connectionId: String, private val lifetimeId: String) {
  fun B(): String = connectionId

  fun c(): String = lifetimeId

  override fun toString(): String = connectionId
}

/**
 * Holds the connection a client session currently runs on: [G] gives the wire state of that connection (setting up
 * while there is none), [G] with a connection attaches it, [c] lets it go.
 */
class ConnectionHolder(private val name: String, val clientId: ClientId) {
  private val wireState: Property<com.intellij.platform.split.connection.c.x> = Property(l.a)
  private var follower: CoroutineScope? = null

  @Volatile
  var connection: x.Connection? = null
    private set

  fun getName(): String = name

  fun G(): IProperty<com.intellij.platform.split.connection.c.x> = wireState

  @Synchronized
  fun G(connection: x.Connection) {
    follower?.cancel()
    this.connection = connection
    follower = CoroutineScope(SupervisorJob() + Dispatchers.Default).also { scope ->
      scope.launch { connection.states.collect { wireState.value = it } }
    }
  }

  @Synchronized
  fun c() {
    follower?.cancel()
    follower = null
    connection = null
    wireState.value = l.a
  }

  override fun toString(): String = name
}

/**
 * A client's session with a host: its lifetime, its connection, what the host told of the session and its product,
 * the protocol and the host's certificate, and what is measured of it.
 */
class ClientSession(
  val lifetime: Lifetime,
  val connectionHolder: ConnectionHolder,
  val connectionDescriptor: ConnectionDescriptor,
  val transport: TransportInfo,
  val sessionInfo: com.intellij.platform.split.connection.G.x,
  val productInfo: com.intellij.platform.split.connection.G.n,
  val protocol: IProtocol,
  val certificate: X509Certificate,
) {
  val pingTracker: PingTracker = PingTracker()

  /** The session's measurements, as the reconnection statistics read them. */
  val diagnostics: PingTracker get() = pingTracker
}
