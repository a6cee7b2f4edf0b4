package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.ide.model.diagnosticsModel
import com.jetbrains.rdserver.core.protocol

/**
 * Asks a client for its logs.
 */
class BackendDiagnosticsHost(private val session: ClientAppSession) {
  /** The transfer the client's packed logs come by, or null when the client has none to give. */
  suspend fun getLog(): FileTransmissionRequest? = session.protocol.diagnosticsModel.collectLogs.startSuspending(Unit)

  companion object {
    fun getInstance(session: ClientAppSession): BackendDiagnosticsHost = session.service()
  }
}
