package com.jetbrains.thinclient.link

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.thinclient.connect.ConnectionInfo
import com.jetbrains.thinclient.connection.ThinClientConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.net.URI
import kotlin.jvm.internal.Ref

/** A command to the link loop: follow a new link, or disconnect. */
sealed interface LinkCommand

/** The user of the connection and the link to follow. */
class ConnectionFlowArguments(val userName: String, val url: URI)

/**
 * Follows the join-link commands of [commands]: connects to each new link, moves a running connection to a changed
 * link, disconnects on request; ends when a connection has settled ([terminate]).
 */
class LinkConnectionLoop(val userName: String, private val scope: CoroutineScope) {
  /** A running connection and the flow of where it connects to. */
  class ConnectionProcess(val urlFlow: MutableStateFlow<ConnectionInfo>, val job: Job)

  object Disconnect : LinkCommand

  class NewConnection(val url: URI) : LinkCommand

  fun start(commands: Flow<LinkCommand>): Job = scope.launch {
    linkFlowStarted = true
    commands.collect(ConnectionTrackerCollector(Ref.ObjectRef(), Ref.ObjectRef(), this@LinkConnectionLoop, this))
  }

  fun terminate() {
    scope.cancel()
  }

  companion object {
    val logger: Logger = Logger.getInstance(LinkConnectionLoop::class.java)
  }
}

/** Runs [connection] towards the links of [urlFlow] until cancelled. */
internal suspend fun connectionJob(loop: LinkConnectionLoop, urlFlow: MutableStateFlow<ConnectionInfo>, connection: ThinClientConnection) {
  connection.runConnection(urlFlow, loop.userName)
}

/** How the current connection was started, for the statistics: from a join link, or not. */
enum class RemDevLinkFlowType { NONE, JOIN_LINK }

@Volatile
internal var linkFlowStarted: Boolean = false

fun getRemDevLinkFlowType(): RemDevLinkFlowType = if (linkFlowStarted) RemDevLinkFlowType.JOIN_LINK else RemDevLinkFlowType.NONE
