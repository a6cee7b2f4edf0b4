/*
 * Wraps one file so that invoking it with a producer scope returns a BackendDocumentHostListener
 * built for that file and scope.
 */
package com.jetbrains.rdserver.vfs

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rdserver.document.BackendDocumentHostListener
import kotlinx.coroutines.channels.ProducerScope

private class DocumentSyncStateChanges(private val virtualFile: VirtualFile) {
    suspend operator fun invoke(scope: ProducerScope<Unit>): BackendDocumentHostListener {
        return DocumentSyncStateListener(virtualFile, scope)
    }
}
