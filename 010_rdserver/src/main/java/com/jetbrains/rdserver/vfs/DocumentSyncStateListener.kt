package com.jetbrains.rdserver.vfs

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rdserver.document.BackendDocumentHostListener
import kotlinx.coroutines.channels.ProducerScope

/**
 * Sends `Unit` into the channel when the sync state of [virtualFile]'s document changes.
 */
class DocumentSyncStateListener(
    private val virtualFile: VirtualFile,
    private val scope: ProducerScope<Unit>
) : BackendDocumentHostListener {
    override fun documentSyncStateChanged(file: VirtualFile, isSynchronized: Boolean) {
        if (file == virtualFile) {
            scope.trySend(Unit)
        }
    }
}
