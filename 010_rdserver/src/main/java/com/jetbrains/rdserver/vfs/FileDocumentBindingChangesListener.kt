/*
 * Turns document binding changes of one file into bare Unit elements on a producer channel, saying
 * that something changed but not what.
 */
package com.jetbrains.rdserver.vfs

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.impl.FileDocumentBindingListener
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.channels.ProducerScope

class FileDocumentBindingChangesListener(
    private val virtualFile: VirtualFile,
    private val scope: ProducerScope<Unit>
) : FileDocumentBindingListener {
    override fun fileDocumentBindingChanged(document: Document, oldFile: VirtualFile?, file: VirtualFile?) {
        // Both sides are checked, so binding the file and unbinding it each send; a null side
        // never equals the non-null file.
        if (file == virtualFile || oldFile == virtualFile) {
            scope.trySend(Unit)
        }
    }

}
