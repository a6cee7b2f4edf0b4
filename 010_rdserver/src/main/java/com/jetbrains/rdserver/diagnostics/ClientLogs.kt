/*
 * Suspends until a client's log file transfer finishes, and turns any failure into a
 * LogTransmissionException that names the client.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.platform.codeWithMe.diagnostics.FileTransmissionService
import com.jetbrains.rd.platform.codeWithMe.diagnostics.LogTransmissionException
import kotlinx.coroutines.future.await
import java.io.File

/** Waits for the client's logs to arrive by [request] through [service]. */
internal suspend fun ClientAppSession.awaitLogging(service: FileTransmissionService, request: FileTransmissionRequest, clientName: String): File =
  try {
    // The future from receiveFile is awaited by suspending, without blocking the thread.
    service.receiveFile(request).await()
  }
  catch (e: Exception) {
    // Only the message of the original exception is carried over, not the exception itself.
    throw LogTransmissionException("the logs of $clientName did not arrive: ${e.message}")
  }
