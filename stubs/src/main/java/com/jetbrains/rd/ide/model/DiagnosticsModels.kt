// Stand-in for the generated protocol models of diagnostics and file transfer between the backend and a client.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap

/** The id a client knows an open project by. */
data class RdProjectId(val value: String)

/** A file to be sent, by name and transfer id. */
data class FileTransmissionRequest(val name: String, val uuid: UUID)

class DiagnosticsModel {
  /** Asks the client to pack its logs; it answers with the transfer they come by. */
  val collectLogs: RdCall<Unit, FileTransmissionRequest?> = RdCall()
}

private val diagnosticsModels: MutableMap<IProtocol, DiagnosticsModel> = Collections.synchronizedMap(WeakHashMap())

val IProtocol.diagnosticsModel: DiagnosticsModel get() = diagnosticsModels.getOrPut(this) { DiagnosticsModel() }
