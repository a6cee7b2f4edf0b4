package com.intellij.platform.split.connection.G

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.net.URI

/** Holder of the client's connection service; [c] is the one holder, [G] its service. */
class H private constructor() {
  private val service = Service()

  fun G(): Service = service

  /**
   * The client's connection service: the host URI it connects to, the scope its connection work runs in, whether
   * a connection loop is running and whether the current link has been accepted.
   */
  class Service {
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Volatile
    var serverUri: URI? = null
      private set

    @Volatile
    var isConnecting: Boolean = false
      private set

    @Volatile
    var isLinkAccepted: Boolean = false
      private set

    /** Sets the host URI to connect to. */
    fun G(uri: URI) {
      serverUri = uri
    }

    /** The scope of the connection work. */
    fun G(): CoroutineScope = scope

    /** Marks whether a connection loop is running. */
    fun G(connecting: Boolean) {
      isConnecting = connecting
    }

    /** Marks whether the current link has been accepted (a new link is not yet). */
    fun c(accepted: Boolean) {
      isLinkAccepted = accepted
    }
  }

  companion object {
    @JvmField
    val c: H = H()
  }
}
