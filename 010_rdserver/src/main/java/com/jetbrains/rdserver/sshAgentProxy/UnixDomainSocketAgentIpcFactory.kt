/*
 * Provides SSH agent endpoints as Unix domain sockets. A key is a socket path inside a new
 * temporary directory that only the owner may read, write or enter. open binds a server channel to
 * that path, and accept wraps each accepted channel as a pair of streams. close shuts the server
 * channel, and cleanup deletes the socket file and then its directory.
 */
package com.jetbrains.rdserver.sshAgentProxy

import java.io.InputStream
import java.io.OutputStream
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.channels.Channels
import java.nio.channels.ClosedChannelException
import java.nio.channels.ServerSocketChannel
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.PosixFilePermissions

/**
 * Agent endpoints as Unix domain sockets, each in a directory of its own that only the user may use.
 */
class UnixDomainSocketAgentIpcFactory : SshAgentIpcFactory {
  override fun exists(key: String): Boolean = Files.exists(Path.of(key))

  /**
   * Produces a path like <tmp>/ssh-agent-<random>/agent.sock. The POSIX attribute throws
   * UnsupportedOperationException on a file system without POSIX permissions.
   */
  override fun generateKey(): String =
    Files.createTempDirectory("ssh-agent-", PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")))
      .resolve("agent.sock").toString()

  override fun create(key: String): SshAgentIpc = UnixDomainSocketAgentIpc(key)
}

private class UnixDomainSocketAgentIpc(key: String) : SshAgentIpc(key) {
  private val path = Path.of(key)

  @Volatile
  private var server: ServerSocketChannel? = null

  override val isOpen: Boolean get() = server?.isOpen == true

  override fun open() {
    // Binding fails if the socket file already exists, which is why cleanup removes it.
    server = ServerSocketChannel.open(StandardProtocolFamily.UNIX).apply { bind(UnixDomainSocketAddress.of(path)) }
  }

  override fun accept(): Streams {
    // Before open this throws ClosedChannelException itself. After close, the channel's accept
    // throws that exception or one of its subclasses.
    val channel = (server ?: throw ClosedChannelException()).accept()
    return object : Streams {
      private val input = Channels.newInputStream(channel)
      private val output = Channels.newOutputStream(channel)
      override fun getInputStream(): InputStream = input
      override fun getOutputStream(): OutputStream = output
      // Closing the streams closes the accepted channel.
      override fun close() = channel.close()
    }
  }

  override fun close() {
    server?.close()
  }

  override fun cleanup() {
    Files.deleteIfExists(path)
    // The parent is removed only if it has the ssh-agent- prefix from generateKey. If the
    // directory is not empty, the delete fails, and runCatching discards the error.
    path.parent?.takeIf { it.fileName.toString().startsWith("ssh-agent-") }?.let { runCatching { Files.deleteIfExists(it) } }
  }
}
