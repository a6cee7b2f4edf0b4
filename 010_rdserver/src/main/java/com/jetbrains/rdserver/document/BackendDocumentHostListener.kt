package com.jetbrains.rdserver.document

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic

/**
 * Told when the synchronization of a file's document with the clients starts or stops.
 */
interface BackendDocumentHostListener {
  fun documentSyncStateChanged(file: VirtualFile, isSynchronized: Boolean) {}

  companion object {
    @JvmField
    val TOPIC: Topic<BackendDocumentHostListener> = Topic(BackendDocumentHostListener::class.java)
  }
}
