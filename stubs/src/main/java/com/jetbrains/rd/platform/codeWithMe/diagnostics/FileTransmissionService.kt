// Stand-in for the remote-development platform's file transfer with one client: files sent are kept by transfer id
// until the client takes them; files from the client arrive by the transfer id they were asked with.
package com.jetbrains.rd.platform.codeWithMe.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

open class FileTransmissionService(private val session: ClientAppSession) {
  private val outgoing = ConcurrentHashMap<UUID, ByteArray>()
  private val incoming = ConcurrentHashMap<UUID, CompletableFuture<File>>()

  fun sendFileAsync(file: File, request: FileTransmissionRequest): CompletableFuture<*> =
    CompletableFuture.supplyAsync { outgoing[request.uuid] = file.readBytes() }

  /** What the client takes of a sent file. */
  fun takeSentFile(uuid: UUID): ByteArray? = outgoing.remove(uuid)

  fun receiveFile(request: FileTransmissionRequest): CompletableFuture<File> = incoming.computeIfAbsent(request.uuid) { CompletableFuture() }

  /** The client's file for [request] has arrived. */
  fun fileArrived(request: FileTransmissionRequest, content: ByteArray) {
    val file = Files.createTempFile(request.name, "").toFile()
    file.writeBytes(content)
    receiveFile(request).complete(file)
  }
}

class LogTransmissionException(message: String) : Exception(message)

/** Deletes [path] and all it holds. */
fun deleteTempDirectory(path: Path) {
  if (Files.exists(path)) Files.walk(path).use { paths -> paths.sorted(Comparator.reverseOrder()).forEach(Files::deleteIfExists) }
}
