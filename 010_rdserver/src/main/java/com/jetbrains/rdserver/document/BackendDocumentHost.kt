package com.jetbrains.rdserver.document

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.jetbrains.rd.ide.document.DocumentSynchronizer
import com.jetbrains.rd.ide.model.RdDocumentId
import java.util.concurrent.ConcurrentHashMap

/**
 * The documents a client has open, by the id the client knows them by.
 */
class BackendDocumentHost(private val session: ClientAppSession) {
  private val synchronizers = ConcurrentHashMap<RdDocumentId, DocumentSynchronizer>()

  fun register(synchronizer: DocumentSynchronizer) {
    synchronizers[synchronizer.documentId] = synchronizer
  }

  fun unregister(id: RdDocumentId) {
    synchronizers.remove(id)
  }

  fun getSynchronizer(id: RdDocumentId): DocumentSynchronizer? = synchronizers[id]

  companion object {
    fun getInstance(session: ClientAppSession): BackendDocumentHost = session.service()
  }
}

/** The synchronizer of the document with this id in [session], if the client has it open. */
fun RdDocumentId.toSynchronizerOrNull(session: ClientAppSession): DocumentSynchronizer? =
  BackendDocumentHost.getInstance(session).getSynchronizer(this)
