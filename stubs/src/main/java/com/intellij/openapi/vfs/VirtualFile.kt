// Stand-in for the host's virtual file: a file of the local file system, by path.
package com.intellij.openapi.vfs

import java.nio.file.Files
import java.nio.file.Path

open class VirtualFile(private val nioPath: Path) {
  val path: String get() = nioPath.toString()
  val name: String get() = nioPath.fileName?.toString() ?: path
  val isDirectory: Boolean get() = Files.isDirectory(nioPath)
  val isValid: Boolean get() = Files.exists(nioPath)
  val parent: VirtualFile? get() = nioPath.parent?.let { VirtualFile(it) }

  fun toNioPath(): Path = nioPath

  /** Deletes the file, or the directory with all it holds; throws when a part cannot be deleted. */
  fun delete(requestor: Any?) {
    Files.walk(nioPath).use { paths -> paths.sorted(Comparator.reverseOrder()).forEach(Files::delete) }
  }

  override fun equals(other: Any?): Boolean = other is VirtualFile && other.nioPath == nioPath
  override fun hashCode(): Int = nioPath.hashCode()
  override fun toString(): String = "file://$path"
}
