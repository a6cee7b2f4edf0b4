package com.jetbrains.rdserver.vfs

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.impl.FileDocumentBindingListener
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rdserver.document.BackendDocumentHostListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

private val logger = Logger.getInstance(BackendVirtualFileExtrasSynchronizer::class.java)

private fun <T> Flow<T>.collectLatestIn(scope: CoroutineScope, action: suspend (value: T) -> Unit) {
    scope.launch {
        collectLatest(action)
    }
}

/**
 * Keeps the extras of files shown to clients up to date: recomputes them whenever a file's document binding or the
 * sync state of its document changes, dropping a recomputation that a newer change overtakes.
 */
class BackendVirtualFileExtrasSynchronizer(private val scope: CoroutineScope) {
    /** One element for each change of [virtualFile]'s document binding or document sync state. */
    fun changes(virtualFile: VirtualFile): Flow<Unit> = callbackFlow {
        val connection = ApplicationManager.getApplication().messageBus.connect()
        connection.subscribe(FileDocumentBindingListener.TOPIC, FileDocumentBindingChangesListener(virtualFile, this))
        connection.subscribe(BackendDocumentHostListener.TOPIC, DocumentSyncStateListener(virtualFile, this))
        awaitClose { connection.disconnect() }
    }

    /** Runs [update] now and after each change of [virtualFile]. */
    fun synchronize(virtualFile: VirtualFile, update: suspend (VirtualFile) -> Unit) {
        changes(virtualFile).onStart { emit(Unit) }.collectLatestIn(scope) {
            logger.debug("updating the extras of $virtualFile")
            update(virtualFile)
        }
    }
}
