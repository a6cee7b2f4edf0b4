/*
 * Invoking it signals the scope once at once, then returns a listener that signals binding changes
 * of the file.
 */
package com.jetbrains.rdserver.vfs

import com.intellij.openapi.fileEditor.impl.FileDocumentBindingListener
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.channels.ProducerScope

private class FileDocumentBindingChanges(private val virtualFile: VirtualFile) {
    suspend operator fun invoke(scope: ProducerScope<Unit>): FileDocumentBindingListener {
        // trySend does not suspend, and its result is ignored, so a full or closed channel drops
        // this element.
        scope.trySend(Unit)
        return FileDocumentBindingChangesListener(virtualFile, scope)
    }
}
