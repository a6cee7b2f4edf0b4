/*
 * Tests the changes flow of BackendVirtualFileExtrasSynchronizer for one watched file, driven by
 * publishing on the application message bus. The collector runs on the Unconfined dispatcher, so
 * each synchronous publish is counted before the next assertion. A binding change counts once when
 * the watched file is either file argument, and not at all when only another file is involved. A
 * sync-state change of the watched file also counts. After the collector is cancelled, nothing
 * more is received.
 */
package com.jetbrains.rdserver.vfs

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.fileEditor.impl.FileDocumentBindingListener
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rdserver.document.BackendDocumentHostListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicInteger

class BackendVirtualFileExtrasSynchronizerTest {
  @Test
  fun `a binding change of the watched file sends one element, of another file none`() = runBlocking {
    val watched = VirtualFile(Path.of("/tmp/project/Watched.kt"))
    val other = VirtualFile(Path.of("/tmp/project/Other.kt"))
    val received = AtomicInteger()
    val synchronizer = BackendVirtualFileExtrasSynchronizer(this)
    val collecting = launch(Dispatchers.Unconfined) { synchronizer.changes(watched).collect { received.incrementAndGet() } }
    val bus = ApplicationManager.getApplication().messageBus
    val document = DocumentImpl("text")

    bus.syncPublisher(FileDocumentBindingListener.TOPIC).fileDocumentBindingChanged(document, null, watched)
    assertEquals(1, received.get())
    bus.syncPublisher(FileDocumentBindingListener.TOPIC).fileDocumentBindingChanged(document, other, null)
    assertEquals(1, received.get())
    // Here the watched file is the first file argument, and it still counts once.
    bus.syncPublisher(FileDocumentBindingListener.TOPIC).fileDocumentBindingChanged(document, watched, other)
    assertEquals(2, received.get())
    bus.syncPublisher(BackendDocumentHostListener.TOPIC).documentSyncStateChanged(watched, true)
    assertEquals(3, received.get())

    collecting.cancelAndJoin()
    bus.syncPublisher(FileDocumentBindingListener.TOPIC).fileDocumentBindingChanged(document, null, watched)
    assertEquals(3, received.get())
  }
}
