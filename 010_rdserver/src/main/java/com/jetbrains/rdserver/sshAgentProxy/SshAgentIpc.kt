package com.jetbrains.rdserver.sshAgentProxy

import com.jetbrains.codeWithMe.model.SshAgentRequesterProcessInfo
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * A local endpoint that SSH clients reach the forwarded agent at, known by its key (a socket path or a pipe name).
 */
abstract class SshAgentIpc(private val key: String) {
  /** The two directions of one accepted connection. */
  interface Streams : Closeable {
    fun getInputStream(): InputStream
    fun getOutputStream(): OutputStream
  }

  abstract val isOpen: Boolean

  /** The process on the other end of the current connection, when the endpoint can tell. */
  open val requesterProcessInfo: SshAgentRequesterProcessInfo? get() = null

  fun getKey(): String = key

  @Throws(IOException::class)
  abstract fun open()

  /** Waits for the next connection; a closed endpoint throws [java.nio.channels.ClosedChannelException]. */
  @Throws(IOException::class)
  abstract fun accept(): Streams

  @Throws(IOException::class)
  abstract fun close()

  /** Removes what the endpoint left behind. */
  abstract fun cleanup()
}

/** Makes the endpoints of one kind. */
interface SshAgentIpcFactory {
  fun exists(key: String): Boolean

  fun generateKey(): String

  fun create(key: String): SshAgentIpc
}
