package com.jetbrains.thinclient.connect

import com.jetbrains.thinclient.connection.ConnectionLost
import com.jetbrains.thinclient.connection.ConnectionResult
import com.jetbrains.thinclient.connection.ThinClientConnection
import com.jetbrains.thinclient.link.ConnectionFlowArguments
import kotlinx.coroutines.CancellationException

/** Makes the client's connection to the host a link names. */
object ConnectionFactory {
  /** A connection to [arguments]' URL, prepared and ready to run, or [ConnectionLost] if it could not be prepared. */
  suspend fun connect(arguments: ConnectionFlowArguments): ConnectionResult {
    val connection = ThinClientConnection(arguments.userName, arguments.url)
    return try {
      connection.connect()
      connection
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Exception) {
      ConnectionLost(e)
    }
  }
}
